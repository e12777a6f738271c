package ro.dalvetec.ecss.dita.map.checker;

import com.thaiopensource.relaxng.sax.JingSaxParseException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.transform.sax.SAXSource;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

import ro.dalvetec.basic.io.ResourceUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DitaAdditionalInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationDescription;
import ro.dalvetec.ecss.dita.DitaUtil;
import ro.dalvetec.ecss.dita.extensions.KeyScopeHolder;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.KeyAwareFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.RelationTracker;
import ro.dalvetec.ecss.dita.map.checker.rules.ClassAttributeChecker;
import ro.dalvetec.ecss.dita.map.checker.rules.KeysChecker;
import ro.dalvetec.ecss.dita.map.checker.rules.SectionChecker;
import ro.dalvetec.ecss.dita.map.checker.rules.TopicheadChecker;
import ro.dalvetec.ecss.dita.map.checker.rules.TopicrefChecker;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeSet;
import ro.dalvetec.ecss.layout.table.validation.checks.TableValidator;
import ro.dalvetec.ecss.layout.table.validation.checks.TableValidatorBase;
import ro.dalvetec.exml.editor.conversion.ditaot.DitaOtConverter;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.exml.validate.errors.CollectingErrorHandler;
import ro.dalvetec.exml.validate.errors.DpiProblemBuilder;
import ro.dalvetec.exml.validate.scanners.ElementLocation;
import ro.dalvetec.exml.validate.scanners.sch.SchematronValidator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.xml.parser.ParserCache;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;
import ro.dalvetec.xml.transformer.TransformerRegistry;

/**
 * SAX filter that validates a DITA map or topic and checks the references it contains.
 */
public class MapChecker2 extends XMLFilterImpl {

    /**
     * Translator for messages.
     */
    private static final Translator translator = I18nSupport.getTranslator();

    /**
     * Current input source
     */
    private final InputSource source;

    /**
     * Logger for logging messages.
     */
    private static final Logger log = LoggerFactory.getLogger(MapChecker2.class);

    /**
     * Document locator.
     */
    private Locator locator;

    /**
     * Topicrefs collector.
     */
    private List<ReferenceNode> topicRefs = new ArrayList<ReferenceNode>();

    /**
     * Map read filter.
     */
    protected final ElementFilter filter;

    /**
     * References grouped by the editor location key of their target.
     */
    protected final Map<String, List<ReferenceNode>> refsByKey;

    /**
     * Set with key map location that have been already loaded.
     */
    protected final Set<String> visitedKeys;

    /**
     * References grouped by target key and map key, filled only in strict mode.
     */
    protected final Map<String, List<ReferenceNode>> keyRefs;

    /**
     * Duplicate ID tracker.
     */
    private final DuplicateIdChecker scanState;

    /**
     * Checks keys; created only when the root is a map.
     */
    private KeysChecker topicChecker;

    /**
     * Content checker; created only when the root is not a map.
     */
    private SectionChecker contentChecker;

    /**
     * Tracks relationships; created only for maps when validating.
     */
    private RelationTracker relationTracker;

    /**
     * Table validator; created only when {@link CheckerOptions#isIgnoreCase()} is true.
     */
    protected TableValidatorBase xmlHandler;

    /**
     * Key bindings.
     *
     * The map is shared between all the instances of checker.
     */
    protected final Map<String, Set<IdReference>> keyDefs;

    /**
     * Line number of the current location.
     */
    private int lineNumber = -1;

    /**
     * Column of the current location.
     */
    private int columnNumber = -1;

    /**
     * Checker options.
     */
    protected final CheckerOptions options;

    /**
     * Information about the root of the current document.
     */
    private ReferenceEntry rootInfo = null;

    /**
     * True if root is map
     */
    private boolean rootIsMap = false;

    /**
     * Maps document URLs (editor locations) to their root information.
     */
    protected final Map<String, ReferenceEntry> rootInfos;

    /**
     * Grammar cache, if null a non-cached validating reader is used.
     */
    protected final ParserCache grammarCache;

    /**
     * Loaded URLs table. 
     */
    protected final Set<String> loadedUrls;

    /**
     * Error reporter of the validating reader.
     */
    private XMLLocatingErrorReporter errorReporter;

    /**
     * Stack with scope's attributes
     */
    private final Stack<Map<String, String>> scopeStack = new Stack<Map<String, String>>();

    /**
	 * Stack with classes
	 */
	private final Stack<String> classStack = new Stack<String>();

    /**
     * Configurable checkers, topichead
     */
    private TopicheadChecker topicheadChecker;

    /**
     * Configurable checkers, topicref
     */
    private TopicrefChecker topicrefChecker;

    /**
     * Schematron validator.
     */
    protected final SchematronValidator schematron;

    /**
     * Map of file names to IO errors that occurred.
     */
    protected Map<String, IOException> ioErrors;

    /**
     * Reference filter to narrow down search.
     */
    private final ReferenceFilter referenceFilter;

    /**
     * Base stack containing map locations and key scopes.
     */
    private Stack<String> baseStack;

	/**
	 * Processing role ("normal" or "resource-only") of the referenced maps, by location key.
	 */
	protected final Map<String, String> scopeTypes;

    /**
     * Key names stack.
     */
    protected Stack<Set<String>> keyScopes;

    /**
     * Validation flag, propagated to the sub-checkers.
     */
    protected final boolean validating;
    
    /**
     * Key for this map.
     */
    private String currentKey;

    /**
     * Map from key to error index.
     */
    protected final Map<String, Set<ErrorContext>> keyrefIndex;

    /**
     * True if Jing is the current engine.
     */
    private boolean jing;
    
    /**
	 * Reference nodes of the open elements.
	 */
	private final Stack<ReferenceNode> elementStack = new Stack<ReferenceNode>();

	/**
	 * Constructor.
	 *
	 * @param source          The input source
	 * @param options         Checker options
	 * @param filter          Optional filter to check which elements to validate.
	 * @param visitedKeys     Collects visited keys.
	 * @param keyRefs         Key/recursive reference map from the calling checker.
	 * @param scopeTypes      Processing roles of the referenced maps.
	 * @param refsByKey       References by key map from the calling checker.
	 * @param keyDefs         The key bindings map from the calling checker.
	 *                        The values are populated by the new child checker.
	 * @param rootInfos       Root information from the calling checker.
	 * @param loadedUrls      Collects all the loaded urls
	 * @param ioErrors        Map of files to IO errors from the calling checker.
	 * @param grammarCache    Optional grammar cache.
	 * @param schematron      Optional schematron compiled sources
	 * @param referenceFilter Optional reference filter to apply
	 * @param baseStack       Base stack
	 * @param keyScopes       The key scope stack.
	 * @param initialScopeAttrs An optional map of attributes with scope information,
	 *                        this is needed to apply the current scope to the map
	 *                        element being checked.
	 * @param keyrefIndex     Optional index to provide the consumer with combined list of keyref errors.
	 * @param validating      Validation flag.
	 */
	public MapChecker2(InputSource source,
			CheckerOptions options, ElementFilter filter,
			Set<String> visitedKeys,
			Map<String, List<ReferenceNode>> keyRefs,
			Map<String, String> scopeTypes,
			Map<String, List<ReferenceNode>> refsByKey, Map<String, Set<IdReference>> keyDefs,
			Map<String, ReferenceEntry> rootInfos,
			Set<String> loadedUrls,
			Map<String, IOException> ioErrors,
			ParserCache grammarCache,
			SchematronValidator schematron,
			ReferenceFilter referenceFilter,
			Stack<String> baseStack,
			Stack<Set<String>> keyScopes,
			Map<String, String> initialScopeAttrs,
			Map<String, Set<ErrorContext>> keyrefIndex,
			boolean validating) {
		this.filter = filter;
		this.keyRefs = keyRefs;
		this.scopeTypes = scopeTypes;
		this.rootInfos = rootInfos;
		this.source = source;
		this.options = options;
		this.visitedKeys = visitedKeys;
		this.refsByKey = refsByKey;
		this.keyDefs = keyDefs;
		this.ioErrors = ioErrors;
		//Must not cache XML schemas for DITA, because the caching is done based on the target namespace,
		//and all DITA schemas are from no-namespace.
		if (grammarCache != null && grammarCache.isReusable()) {
			log.error("Must not cache XML schemas for DITA, because the caching is done based on the target namespace,"
					+ " and all DITA schemas are from no-namespace. Setting the grammar cache to NULL.");
			grammarCache = null;
		}
		this.grammarCache = grammarCache;
		this.schematron = schematron;
		this.referenceFilter = referenceFilter;
		this.keyrefIndex = keyrefIndex;
		this.validating = validating;
		// DITA checkers
		scanState = new DuplicateIdChecker(options);
		if (options.isIgnoreCase()) {
			xmlHandler = new TableValidator(source.getSystemId(), options.getDitaDocument());
		}
		this.loadedUrls = loadedUrls;
		try {
			// If the system id is not a URL, currentKey stays null, and baseStack and keyScopes
			// stay null too.
			currentKey = URLUtil.getEditorLocationKey(new URL(source.getSystemId()), false);
			if (loadedUrls != null) {
				loadedUrls.add(currentKey);
			}
			if (visitedKeys != null) {
				visitedKeys.add(currentKey);
			}
			if (baseStack != null) {
				// The caller's stack is cloned before this document's key is pushed, so the caller
				// and sibling sub-checkers never see this push. Stack.clone is shallow, so the two
				// stacks still share the same string elements.
				this.baseStack = (Stack<String>) baseStack.clone();
				this.baseStack.push(currentKey);
			}
			if (keyScopes != null) {
				// This is a shallow clone. Push and pop only affect this checker's stack, but the
				// sets inside are shared with the caller, so the addAll in pushKeyScope changes a
				// set the caller's stack also holds.
				this.keyScopes = (Stack<Set<String>>) keyScopes.clone();
			}
		} catch (MalformedURLException e) {
			log.error(e.getMessage(), e);
		}
		if (initialScopeAttrs != null && !initialScopeAttrs.isEmpty()) {
			// Scope attributes inherited from the referencing element form the bottom entry, which
			// mergeAttributes applies first.
			scopeStack.push(initialScopeAttrs);
		}
	}

	/**
	 * Enable schema features for the reader.
	 *
	 * @param reader XML reader to enable the features.
	 * @param xsd true to also enable the RNG schema validation.
	 */
	private static void enableSchemaFeatures(XMLReader reader, boolean xsd) {
		try {
			reader.setFeature("http://apache.org/xml/features/validation/schema", true);
			if (xsd) {
				reader.setFeature("http://apache.org/xml/features/validation/rngschema", true);
			}
		} catch (SAXNotRecognizedException e) {
			// The parser does not know the feature (RNG validation is not in it): nothing to enable.
			log.debug(e.getMessage(), e);
		} catch (SAXNotSupportedException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Run the validation.
	 *
	 * @throws IOException If there was an IO failure during validation.
	 * @throws SAXException If parsing failed.
	 */
	public void validate() throws IOException, SAXException {
		try {
			// An aborted run returns before beginCheck, and nothing is recorded in keyDefs or
			// rootInfos.
			if (options.getReporter().isAborted()) {
				// Validation was aborted
				return;
			}

			URL url = source != null ? URLUtil.clearUserInfo(source.getSystemId()) : null;
			options.getReporter().beginCheck(url);

			// XML validation
			List<DocumentPositionedInfo> errors = collectErrors();

			// Content validation
			if (xmlHandler != null) {
				Set<DocumentPositionedInfo> ex = xmlHandler.getErrors();
				if (ex != null) {
					errors.addAll(ex);
				}
			}

			postProcessErrors(errors, source);

			// Stored before the references are processed, so sub-checkers can read this document's
			// key definitions.
			keyDefs.put(currentKey, scanState.getReferences());
			Stack<String> ancestors = getBaseStack(filter);
			if (ancestors != null && !ancestors.isEmpty()) {
				Set<IdReference> keyDefValueNoFilter = scanState.getReferences();
				if (keyDefValueNoFilter != null) {
					LinkedHashSet keyDefNoFilter = new LinkedHashSet();
					for (IdReference idReference : keyDefValueNoFilter) {
						IdReference reference = idReference.clone();
						reference.setProcessed(true);
						keyDefNoFilter.add(reference);
					}

					keyDefValueNoFilter = keyDefNoFilter;
				}
				// The stack's text form is appended to the key. For example, key "file:/m.ditamap"
				// with ancestors [x] is stored as "file:/m.ditamap[x]". Clones are stored so that
				// setProcessed does not alter the entries stored under currentKey. If there are no
				// references, null is stored.
				keyDefs.put(currentKey + ancestors, keyDefValueNoFilter);
			}

			// Reference validation
			Set<String> reported = new HashSet<String>();
			Set<String> failed = new HashSet<String>();
			Set<ReferenceNode> toProcess = new LinkedHashSet<ReferenceNode>();

			// Collecting comes first, because it fills visitedKeys and the queue that processRefs
			// then walks in insertion order.
			collectRefs(reported, failed, toProcess);

			processRefs(toProcess);

			// This document's root info is written only after all sub-checkers have finished.
			// While they run, this document has no entry unless an earlier check left one.
			rootInfos.put(currentKey, rootInfo);
		} catch (SAXNotRecognizedException | SAXNotSupportedException e) {
			log.warn(e.getMessage(), e);
		}
	}

	/**
	 * Parse and validate the current document, collecting the problems.
	 */
	private List<DocumentPositionedInfo> collectErrors() throws SAXException, IOException {
		XMLReader xmlReader;
		if (grammarCache != null) {
			// Use grammar cache
			xmlReader = ParserCreator.createGrammarCachedXMLReader(
					grammarCache, true, 
					GrammarVersions.resolveVersion(Options.getInstance().getStringProperty("default.xml.schema.version")));
		} else {
			// Don't use the grammar cache
			xmlReader = ParserCreator.newXRFullValid();
		}
		// Enable dynamic validation
		xmlReader.setFeature("http://apache.org/xml/features/validation/dynamic", true);

		// RNG validation is requested only when this is not a dry run.
		enableSchemaFeatures(xmlReader, !options.isDryRun());

		final List<DocumentPositionedInfo> errors = new ArrayList<DocumentPositionedInfo>();
		CollectingErrorHandler cerr = new CollectingErrorHandler(errors,
			new DpiProblemBuilder() {
				@Override
				protected void attachAnchor(Exception exception, ValidationProblemDPI builtError) {
					// Problems caused by a Jing exception are labeled with that engine when Jing
					// is not the current engine.
					if (!jing) {
						if (exception != null && exception.getCause() instanceof JingSaxParseException) {
							builtError.setEngineName("Jing");
						}
					}
				}
			}, xmlReader);
		errorReporter = cerr.getLocatingReporter();
		SecureXMLReader.secureReader(xmlReader);
		xmlReader.setErrorHandler(cerr);

		// Link with this filter to forward SAX events
		setParent(xmlReader);
		// XMLFilterImpl.parse installs this filter as the reader's handler and resolver. Copying
		// the reader's own handlers here keeps them reachable, because the filter forwards to
		// them.
		setEntityResolver(xmlReader.getEntityResolver());
		setErrorHandler(xmlReader.getErrorHandler());

		if (schematron != null) {
			try {
				KeyScopeHolder.setCurrentStack(
						keyScopes != null ? (Stack<Set<String>>) keyScopes.clone() : null);
				schematron.initialize();
				// This filter is the reader of the schematron source, so every callback of this
				// class also runs during the schematron pass. That is why parse(source) is not
				// called in this branch.
				SAXSource src = new SAXSource(this, this.source);
				List<DocumentPositionedInfo> sErrors =
						schematron.validateSource(src, 2, 1);
				if (sErrors != null) {
					// Set the engine name where it is missing
					for (int j = 0; j < sErrors.size(); j++) {
						DocumentPositionedInfo info = sErrors.get(j);
						if (info.getEngineName() == null) {
							info.setEngineName(
									TransformerRegistry.getDisplayName(schematron.getTransformerName()));
						}
					}
					errors.addAll(sErrors);
				}
			} finally {
				// Cleared even when schematron validation throws.
				KeyScopeHolder.setCurrentStack(null);
			}
		} else {
			parse(source);
		}

		setParent(null);
		return errors;
	}

	/**
	 * Process collected references. 
	 *
	 * @param toProcess References to process.
	 */
	private void processRefs(Set<ReferenceNode> toProcess) {
		for (ReferenceNode ref : toProcess) {
			checkReference(ref);
		}
	}

	/**
	 * Check a reference. 
	 *
	 * @param ref Reference to check.
	 */
	private void checkReference(ReferenceNode ref) {
		if (referenceFilter == null 
			|| referenceFilter.accept(currentKey, rootInfo.getRefId(), ref)) {
			URL url = ref.getUrl();
			try {
				// The anchor is removed so the sub-checker parses the whole target file.
				URL targetUrl = URLUtil.removeAnchor(url);
				MapChecker2 subChecker = createSubChecker(ref, resolveChecker(ref), targetUrl, referenceFilter);
				subChecker.validate();
			} catch (ErrorListException e) {
				// A conversion failure reports each error against the reference URL, and no
				// sub-checker runs.
				for (DocumentPositionedInfo info : e.getErrorList()) {
					DitaAdditionalInfo ditaInfo = info.getDITAAdditionalInfo();
					if (ditaInfo == null) {
						ditaInfo = new DitaAdditionalInfo();
						info.setDITAAdditionalInfo(ditaInfo);
					}
					//we know that the document is parsed by xerces 
					ditaInfo.setParserName("Xerces");
					info.setSystemID(url.toString());
					options.getReporter().reportProblem(info);
				}
			} catch (Exception e) {
				String message = e.getMessage();
				// A prolog error on a reference without a format, whose extension is neither dita
				// nor xml, is reported as a missing format. For example, "pic.png" gives "png". An
				// empty extension keeps the parser message.
				if (e instanceof SAXParseException
					&& ref.getKind() == 1
					&& ref.getFormat() == null
					&& url != null
					&& message.contains("Content is not allowed in prolog")) {
					// Report the missing format for non-DITA content
					String ext = URLUtil.getExtension(url.getFile());
					if (!ext.isEmpty() && !"dita".equals(ext) && !"xml".equals(ext)) {
						message = translator.getString("Format_not_set_on_topicref");
					}
				}
				// Format message
				String parserName = (e instanceof IOException) ? "REF" : "Xerces";
				DocumentPositionedInfo docInfo = ref.createInfo(true,
						DitaValidationResources.formatMessage("dmv.invalid.parse.dita.content", URLUtil.getDescription(ref.getUrl())),
						message,
						e,
						parserName,
						"dmv.invalid.parse.dita.content");
				docInfo.setEngineName((e instanceof IOException) ? "oXygen" : "Xerces");

				// Report
				options.getReporter().reportProblem(docInfo);
			}
		}
	}

	/**
	 * Resolve the filter to use for the sub-checker of a reference.
	 */
	private ElementFilter resolveChecker(ReferenceNode ref) {
		ElementFilter checker = filter;
		if (relationTracker != null) {
			// With a relation tracker the filter is chosen per reference. Otherwise a key-aware
			// filter is replaced by its default filter, and other filters pass through unchanged.
			checker = relationTracker.filterFor(ref);
		} else {
			if (checker instanceof KeyAwareFilter) {
				checker = ((KeyAwareFilter) checker).getDefaultFilter();
			}
		}
		return checker;
	}

	/**
	 * Collect and handle references
	 *
	 * @param reported URLs already reported
	 * @param failed URLs that failed 
	 * @param toProcess Collections to add references to if we need to fetch content.
	 */
	private void collectRefs(Set<String> reported, Set<String> failed, Set<ReferenceNode> toProcess) throws MalformedURLException {
		// Add to relation tracker.
		if (relationTracker != null) {
			// Registered before the loop, so the tracker knows every reference before any is
			// checked.
			relationTracker.registerRefs(topicRefs);
		}

		for (int i = 0; i < topicRefs.size(); i++) {
			// Check the reference
			checkTopicRef(topicRefs.get(i), reported, failed, toProcess);
		}
	}
	/**
	 * Check an collected reference.
	 *
	 * @param ref Reference to check. 
	 * @param toProcess Set for adding references to be added for fetching and checking. 
	 */
	private void checkTopicRef(ReferenceNode ref,
			Set<String> reported, Set<String> failed, Set<ReferenceNode> toProcess) throws MalformedURLException {
		URL url = ref.getUrl();
		// True when a problem was found for the referenced file
		boolean fileProblem = false;
		if (url != null && loadedUrls != null) {
			loadedUrls.add(URLUtil.getEditorLocationKey(url, false));
		}
		// A URL already reported as invalid is reported again for each new reference, without
		// touching the file system. It is not queued, and it is not added to refsByKey.
		if (url != null && reported.contains(url.toString())) {
			// The file was already found to be invalid
			if (reportsErrors()) {
				String msg = null;
				String code = null;
				if ("file".equals(url.getProtocol())) {
					code = "dmv.file.not.found";
					msg = DitaValidationResources.formatMessage(code, URLUtil.getCanonicalFileFromFileUrl(url));
				}
				DocumentPositionedInfo info = ref.createInfo(true,
					msg, null, null, "REF", code);
				options.getReporter().reportProblem(info);
			}
		} else if (url != null && failed.contains(url.toString())) {
			// The file could not be accessed before
			if (reportsErrors()) {
				DocumentPositionedInfo info = ref.createInfo(false,
					null, null, null, "REF", null);
				options.getReporter().reportProblem(info);
			}
		} else {
			// Standard checking
			boolean directFileCheck = true;
			// These kinds skip the direct file check, and the second one does so only when link
			// checking is off.
			boolean canSkipFileCheck = ref.getKind() == 4;
			if (canSkipFileCheck) {
				directFileCheck = false;
			} else if (ref.getKind() == 0 && !options.isLinkCheck()) {
				directFileCheck = false;
			}
			if (directFileCheck && url != null) {
				File f = URLUtil.getCanonicalFileFromFileUrl(url, false);
				String msg = null;
				String code = null;
				if (f != null) {
					boolean invalid = false;
					DocumentPositionedInfo info = null;
					if (!f.exists()) {
						// A missing file counts as a problem only when the reference asks for it.
						// Otherwise fileProblem stays false, and the reference is still recorded
						// and may be queued.
						invalid = ref.isReportMissing();
						if (invalid) {
							code = "dmv.file.not.found";
							msg = DitaValidationResources.formatMessage(code, f);
						}
					} else if (f.isFile() && !url.toString().endsWith("/")) {
						File realFile = URLUtil.getAbsoluteFileFromFileUrl(url);
						if (realFile != null
							&& !realFile.getAbsolutePath().equals(f.getAbsolutePath())
							&& realFile.getAbsolutePath().equalsIgnoreCase(f.getAbsolutePath())) {
							// URI tells us it points to "foo/bar" but there is "foo/Bar" instead!
							invalid = true;
							File pathFile = f;
							StringBuilder detail = new StringBuilder();
							// Both paths are walked upward in parallel, and each differing segment
							// is prepended. For example, with URL ".../topics/intro.dita" and disk
							// ".../Topics/Intro.dita", the detail becomes "\nSuggestion: replace
							// directory name "topics" with "Topics", file name "intro.dita" with
							// "Intro.dita"."
							while (realFile != null && pathFile != null) {
								String parentName = realFile.getName();
								String name = pathFile.getName();
								if (!name.equals(parentName)) {
									detail.insert(0, (", " + (pathFile.isFile() ? "file" : "directory")) + " name "
										+ "\"" + parentName + "\" with " + "\"" + name + "\"");
								}
								realFile = realFile.getParentFile();
								pathFile = pathFile.getParentFile();
							}
							if (detail.length() > 0) {
								// Drops the leading comma of the first segment.
								detail.deleteCharAt(0);
								detail.insert(0, "\nSuggestion: replace");
								detail.append(".");
							}
							info = ref.createInfo(true,
								DitaValidationResources.formatMessage("dmv.incorect.capit.ref", ref.getUrl().toString(), detail.toString()),
								null,
								null,
								"REF", "dmv.incorect.capit.ref");
						}
					} else {
						// The reference points to a folder
						invalid = true;
						info = ref.createInfo(true,
							DitaValidationResources.formatMessage("dmv.folder.ref", f.getPath()),
							null,
							null,
							"REF", "dmv.folder.ref");
					}
					if (invalid) {
						// info is still null only for the missing-file case.
						if (info == null) {
							String parserName = "REF";
							if (ref.isConref()) {
								parserName = "CONREF";
							}
							info = ref.createInfo(true, msg, null, null, parserName, code);
						}
						if (reportsErrors()) {
							options.getReporter().reportProblem(info);
						}
						if (url != null) {
							reported.add(url.toString());
						}
						fileProblem = true;
					}
				} else if (options.isAcceptAll()
						&& ref.getKind() == 0) {
					// Not a file URL, try to resolve it
					String systemId = source != null ? source.getSystemId() : null;
					if (options.isKeyrefCheck() ||
						(systemId != null && url != null &&
						Equaler.verifyEquals(new URL(systemId).getHost(), url.getHost()) &&
						Equaler.verifyEquals(new URL(systemId).getProtocol(), url.getProtocol()))) {
						try {
							boolean checkResourceExists = true;
							// ioErrors caches outcomes per URL. A stored exception is rethrown and
							// reported without connecting again. A stored null means the resource
							// was already found, so the check is skipped.
							if (url != null && ioErrors != null && ioErrors.containsKey(url.toString())) {
								IOException ex = ioErrors.get(url.toString());
								if (ex != null) {
									throw ex;
								} else {
									checkResourceExists = false;
								}
							}
							if (url != null && checkResourceExists) {
								// Checked exceptions thrown inside the action arrive wrapped in
								// PrivilegedActionException and are unwrapped below.
								Sandbox.runInSafeConnectContext(new PrivilegedExceptionAction<Void>() {
									@Override
									public Void run() throws Exception {
										ResourceUtil.checkResourceExists(url, true);
										return null;
									}
								});

								// The resource exists, remember that it has no error.
								ioErrors.put(url.toString(), null);
							}
						} catch (IOException ex) {
							reportIOError(failed, ref, url, ex);
						} catch (PrivilegedActionException ex) {
							Exception e = ex.getException();
							if (e instanceof IOException) {
								reportIOError(failed, ref, url, (IOException) e);
							} else {
								reportIOError(failed, ref, url, new IOException(ex.getMessage(), e));
							}
						} catch (Exception ex) {
							reportIOError(failed, ref, url, new IOException(ex.getMessage(), ex));
						}
					}
				}
			}
			if (url != null && !fileProblem) {
				// When validating, references whose file check can be skipped are neither tracked
				// nor queued. When not validating, they go through the same handling.
				if (!validating || !canSkipFileCheck) {
					final String key = URLUtil.getEditorLocationKey(url, false);

					// The visit key is extended with the key scope and qualifier when validating,
					// unless the target is already an ancestor. This way the same file reached
					// under different scopes is checked once per scope. For example, key
					// "file:/a.ditamap" with key scope "s1" becomes "file:/a.ditamaps1".
					String tmp = key;
					boolean hasKeyScope = ref.getKeyScope() != null && !ref.getKeyScope().isEmpty();
					boolean hasQualifier = ref.getQualifier() != null && !ref.getQualifier().isEmpty();
					if (validating && (hasKeyScope || hasQualifier) &&
						(baseStack == null || !baseStack.contains(key))) {
						if (hasKeyScope) {
							tmp += ref.getKeyScope();
						}
						if (hasQualifier) {
							tmp += ref.getQualifier();
						}
					}
					// keyRefs is filled only in strict mode, for this reference kind, and only
					// when the root is a map.
					if (options.isStrict() && keyRefs != null
						&& rootIsMap
						&& ref.getKind() == 1) {

						final String mapKey = tmp + ref.getMapKey();
						List<ReferenceNode> keyRefsList = keyRefs.get(mapKey);
						if (keyRefsList == null) {
							keyRefsList = new ArrayList<ReferenceNode>(2);
							keyRefs.put(mapKey, keyRefsList);
						}
						keyRefsList.add(ref);
					}

					if (ref.getKind() != 0) {
						boolean alreadyVisited = visitedKeys.contains(tmp);
						// A new scoped visit key whose bare target is already on the base stack is
						// treated as visited. Otherwise a map that refers to itself with a key
						// scope would be queued again at every level.
						if (!alreadyVisited // Key is new (not visited)
							&& (hasKeyScope || hasQualifier) // Key changed with the qualifier or keyscope
							&& baseStack != null && baseStack.contains(key)) { // Its recursive refs with qualifier/keyscope
							alreadyVisited = true;
						}

						if (!alreadyVisited) {
							// Record reference for additional checks.
							toProcess.add(ref);
							// The key is marked visited as soon as the reference is queued, so a
							// second reference to the same target in this document goes to the
							// recursion check instead of being queued twice.
							visitedKeys.add(tmp);
						} else { // We're visiting it again, make sure it's not a self reference
							checkRecursiveRef(ref, key);
						}
					}
				}

				// Record key reference.
				String tmp = URLUtil.getEditorLocationKey(ref.getUrl(), false);
				List<ReferenceNode> refsList = refsByKey.get(tmp);
				if (refsList == null) {
					refsList = new ArrayList<ReferenceNode>();
					refsByKey.put(tmp, refsList);
				}

				refsList.add(ref);
			}
		}
	}

	/**
	 * Tells whether the reference problems are reported.
	 *
	 * @return <code>true</code> if reference errors may be reported.
	 */
	protected boolean reportsErrors() {
		// Subclasses may override this to suppress reference problems; here they are always
		// reported.
		return true;
	}

	
	/**
	 * Report an IO error
	 *
	 * @param failed track failure urls.
	 * @param ref reference we are working with.
	 * @param url failing URL.
	 * @param e exception thrown.
	 */
	private void reportIOError(Set<String> failed, ReferenceNode ref, URL url, IOException e) {
		// Only the first outcome recorded for a URL is kept. A stored null marking an existing
		// resource is not overwritten either.
		if (url != null && !ioErrors.containsKey(url.toString())) {
			ioErrors.put(url.toString(), e);
		}

		DocumentPositionedInfo annItem = ref.createInfo(false,
			null, e.getMessage(), e, "REF", null);
		options.getReporter().reportProblem(annItem);
		if (url != null) {
			// Later references to this URL in the same document hit the "failed" branch and are
			// not checked again.
			failed.add(url.toString());
		}
	}

	/**
     * Check for recursive self-reference, this can occur accidentally within a
     * single map (topicref == self reference) or indirectly between maps.
     *
     * @param ref Reference to check
     * @param mapKey The key of the current map
     */
    protected void checkRecursiveRef(ReferenceNode ref, String mapKey) {
        // Only topicref elements can cause recursive references.
        if (ref.getKind() == 2 && !ref.isConref()) {
            String domainsStr = ref.getClassValue();
            // The class tokens are matched with surrounding spaces so that only whole tokens
            // match.
            if (domainsStr != null && domainsStr.contains(" map/topicref ")
                    && !domainsStr.contains(" mapgroup-d/topicsetref ")
                    && baseStack != null && baseStack.contains(mapKey)) {
            	// The recursion is reported only when no ancestor on the base stack has a recorded
            	// root that is not a map. Ancestors with no recorded root are ignored.
            	boolean startedFromReport = true;
                if (rootInfos != null) {
                    for (int i = 0; i < baseStack.size(); i++) {
                        ReferenceEntry info = rootInfos.get(baseStack.get(i));
                        if (info != null 
								&& info.getRefId() != null
								&& !info.getRefId().contains(" map/map ")) {
							startedFromReport = false;
							break;
						}
					}
				}
				if (startedFromReport) {
					DocumentPositionedInfo annItem = ref.createInfo(true,
							DitaValidationResources.formatMessage("dmv.recursive.ref", ref.getUrl()),
							null,
							null,
							"REF", "dmv.recursive.ref");
					options.getReporter().reportProblem(annItem);
				}
			}
	    }
	}

	/**
	 * Create a sub-checker using the current checker properties and filter.
	 *
	 * @param ref          Reference that is being validated.
	 * @param elementFilter Filter to use on the sub-checker.
	 * @param targetUrl    Target URL for the new checker.
	 * @param refFilter    Reference filter to use on the sub-checker.
	 * @return The sub-checker to execute.
	 * @throws IOException If the source could not be read.
	 */
	public MapChecker2 createSubChecker(
			ReferenceNode ref,
			ElementFilter elementFilter,
			URL targetUrl, ReferenceFilter refFilter)
			throws IOException, ErrorListException {
		// The collections are shared with the sub-checker, so visit state, key definitions and
		// errors accumulate across the whole reference tree. The reference's ancestors become the
		// sub-checker's base stack.
		return new MapChecker2(
			createInputSource(ref, targetUrl),
			options,
			elementFilter,
			this.visitedKeys,
			this.keyRefs,
			this.scopeTypes,
			this.refsByKey,
			this.keyDefs,
			this.rootInfos,
			this.loadedUrls,
			this.ioErrors,
			this.grammarCache,
			this.schematron,
			refFilter,
			ref.getAncestors(),
			ref.getKeyScopeStack(),
			null,
			keyrefIndex,
			validating);
	}

	/**
	 * Resolve input source.
	 *
	 * @param ref The URL reference to resolve.
	 * @param url The reference URL.
	 * @return The result input source. Null in case of failure.
	 */
	protected InputSource createInputSource(ReferenceNode ref, URL url) throws IOException, ErrorListException {
		InputSource newSource = null;
		String format = ref.getFormat();
		// The format is detected only for conrefs or references that ask for detection, and only
		// when no format is set.
		if (format == null) {
			if (ref.isConref() || ref.shouldDetectFormat()) {
				format = URLUtil.getExtension(url.getFile());
				format = DitaOtConverter.getInstance().detectFormat(format);
			}
		}
		if (DitaOtConverter.getInstance().isFormatSupported(format)) {
			String conversion = DitaOtConverter.getInstance().convertUrl(url, format);
			// The system id is set so that relative references inside the converted content
			// resolve against the original URL.
			newSource = new StringInputSource(new StringReader(conversion));
			newSource.setSystemId(url.toExternalForm());
		}
		if (newSource == null) {
			if (url != null) {
				newSource = new InputSource(url.toString());
			}
		}
		// null when no conversion applies and url is null.
		return newSource;
	}

	/**
     * Complete and report the errors.
     *
     * @param errors the current list of errors.
     * @param source the validated input source.
     */
	protected void postProcessErrors(List<DocumentPositionedInfo> errors, InputSource source) {
		for (int i = 0; i < errors.size(); i++) {
			DocumentPositionedInfo errInfo = errors.get(i);
			if (errInfo.getEngineName() == null) {
				errInfo.setEngineName("Xerces");
			}

			// Errors are reported here, so they appear before any reference problem of this
			// document.
			errInfo.setHtmlMessageFragment(ProblemFactory.buildHtmlMessage(baseStack, errInfo.getMessage()).toString());

			if (errInfo.getOperationDescription() == null) {
				ValidationDescription operationDescription = new ValidationDescription(source.getSystemId());
				errInfo.setOperationDescription(operationDescription);
			}
			if (errInfo.getDITAAdditionalInfo() == null) {
				errInfo.setDITAAdditionalInfo(new DitaAdditionalInfo());
			}
			options.getReporter().reportProblem(errInfo);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		updateLocation();
		
		if (contentChecker != null) {
			contentChecker.characters(ch, start, length);
		}
		if (relationTracker != null) {
			relationTracker.characters(ch, start, length);
		}
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		updateLocation();
		if (xmlHandler != null) {
			xmlHandler.endDocument();
		}
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localname, String name) throws SAXException {
		// This is computed before popState, so it reflects the element being closed. It must match
		// the value computed in startElement, because scopeStack and elementStack are only pushed
		// and popped when it is true.
		boolean relevantForValidation = (filter == null || !filter.isExcluded());
		if (filter != null) {
			filter.popState();
		}

		scanState.endElement();

		if (topicChecker != null) {
			topicChecker.finish();
		}
	
		String class_att = null;

		if (!classStack.isEmpty()) {
			class_att = classStack.peek();
			
			if(topicheadChecker != null) {
				topicheadChecker.endElement(classStack.peek(), source.getSystemId(), baseStack);
			}
			if(topicrefChecker != null) {
				topicrefChecker.endElement(classStack.peek(), source.getSystemId(), baseStack);
			}

			if(relevantForValidation) {

				if (xmlHandler != null) {
					xmlHandler.endElement(uri, localname, name);
				}
				if (contentChecker != null) {
					contentChecker.endElement(class_att);
				}
			}
			// classStack is pushed for every element regardless of the filter, so it is popped for
			// every element too. The peeks above must happen before this pop.
			classStack.pop();
		} else {
			log.error("ERROR, ALL CLASSES STACK IS EMPTY");
		}
		
		if (relevantForValidation) {
			Map<String, String> topicrefValues = scopeStack.pop();
			popKeyScope(topicrefValues);
			ReferenceNode ref = null;
			if (!elementStack.isEmpty()) {
				ref = elementStack.pop();
			}
			if (relationTracker != null) {
				relationTracker.endElement(ref, class_att);
			}
		}
		updateLocation();
		super.endElement(uri, localname, name);
	}
	/**
     * Pop the key scope pushed by an element, if it defined one.
     * @param topicrefValues    the element attributes
     */
	private void popKeyScope(Map<String, String> topicrefValues) {
		if(topicrefValues != null &&
				topicrefValues.containsKey("keyscope") &&
				keyScopes != null &&
				!keyScopes.isEmpty()) {
				keyScopes.pop();
			}
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		updateLocation();
		super.endPrefixMapping(prefix);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		updateLocation();
		super.ignorableWhitespace(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		updateLocation();
		super.processingInstruction(target, data);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
		super.setDocumentLocator(locator);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		updateLocation();
		super.skippedEntity(name);
	}

	@Override
	public void startDocument() throws SAXException {
		updateLocation();
		if (xmlHandler != null) {
			xmlHandler.startDocument();
		}
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localname, String name, Attributes attributes) throws SAXException {
		ElementLocation loc = currentLocation();

		String class_att = attributes.getValue("class");

		if (rootInfo == null) {
			rootInfo = new ReferenceEntry(class_att, localname, attributes.getValue("id"));
			// The root decides which checkers exist for the whole document. A map gets the key and
			// topicref checkers, and anything else gets the content checker.
			rootIsMap = class_att != null && class_att.contains(" map/map ");

			if(rootIsMap) {
				// setJing must be called before parsing to affect this.
				if (this.validating && !jing) {
					relationTracker = new RelationTracker(filter);
				}
				// start map checkers
				topicheadChecker = new TopicheadChecker(options);
				topicrefChecker = new TopicrefChecker(options);
		
				topicChecker = new KeysChecker(options);
			} else {
				contentChecker = new SectionChecker(options);
			}
		} else if (rootInfo.getRefScope() == null
			&& class_att != null
			&& class_att.contains(" topic/topic ")
			&& "dita".equals(rootInfo.getRefTarget())) {
			rootInfo.setRefScope(attributes.getValue("id"));
		}

		URL url = null;
		if (source != null) {
			try {
				// This unparsed URL could potentially be inaccurate in the case
				// of user info, but we assume folks don't put that in DITA.
				String sid = source.getSystemId();
				url = new URL(sid);
			} catch (MalformedURLException e) {
				log.error(e.getMessage(), e);
			}
		}

		// endElement calls popState for every element, so the filter must be consulted for every
		// start, excluded or not.
		boolean relevantForValidation = filter == null || filter.accept(options.getDitaDocument(), name, attributes, loc, url, baseStack, true);
		Map<String, String> filteredAttrs = null;
		ReferenceNode importantEle = null;
		if(relevantForValidation) {
			pushKeyScope(attributes);
			
			// At this point this element's own attributes are not yet on scopeStack (they are
			// pushed at the end of this block), so the merged map holds only inherited values plus
			// any initial scope attributes.
			filteredAttrs = mergeAttributes();

			if(ReferenceNode.isReference(attributes)) {
				importantEle = new ReferenceNode(url, attributes, filteredAttrs, options, loc, errorReporter, baseStack, keyScopes, getBaseStack(filter), classStack, findParentId(), referenceFilter != null && referenceFilter.isActive());
				int type = importantEle.getKind();
				// References of this kind are not collected for checking.
				if (type != 3) {
					topicRefs.add(importantEle);
					if (type == 1 && scopeTypes != null && this.rootIsMap) {
						// Record the processing role of the referenced map
						URL refUrl = importantEle.getUrl();
						if (refUrl != null) {
							String mapPath = URLUtil.getEditorLocationKey(refUrl, false);
							// A map referenced once as "normal" stays "normal".
							if (importantEle.isResourceOnly()) {
								if (!"normal".equals(scopeTypes.get(mapPath))) {
									scopeTypes.put(mapPath, "resource-only");
								}
							} else {
								scopeTypes.put(mapPath, "normal");
							}
						}
					}
				}
				// If the element has both a key reference and a direct reference,
				// also check the direct reference on its own.
				if ((attributes.getValue("keyref") != null
						&& attributes.getValue("href") != null)
						|| (attributes.getValue("conkeyref") != null
						&& attributes.getValue("conref") != null)) {
					AttributesImpl disablingAtts = new AttributesImpl(attributes);
					int keyRefIndex = disablingAtts.getIndex("keyref");
					if (keyRefIndex != -1) {
						disablingAtts.removeAttribute(keyRefIndex);
					}
					int conkeyrefidx = disablingAtts.getIndex("conkeyref");
					if (conkeyrefidx != -1) {
						disablingAtts.removeAttribute(conkeyrefidx);
					}

					// The href-only node replaces importantEle, so elementStack and the relation
					// tracker receive this node rather than the keyed one.
					importantEle = new ReferenceNode(
							url,
							disablingAtts,
							mergeAttributes(),
							options,
							loc,
							errorReporter,
							baseStack,
							keyScopes,
							getBaseStack(filter),
							classStack,
							findParentId(),
							referenceFilter != null && referenceFilter.isActive());
					if (importantEle.getKind() != 3) {
						topicRefs.add(importantEle);
					}
				}
			}
			// A null entry is pushed as well, so every relevant start has exactly one pop in
			// endElement.
			elementStack.push(importantEle);

			//Collect the attributes for topicref hierarchy
			Map<String, String> topicrefValues = null;
			if (class_att != null) {
				for (int i = 0, size = attributes.getLength(); i < size ; i++) {
					if (topicrefValues == null) {
						topicrefValues = new HashMap<String, String>();
					}
					topicrefValues.put(attributes.getQName(i), attributes.getValue(i));
				}
			}
			// A null entry is pushed when the element has no class attribute. mergeAttributes and
			// findParentId skip it, and popKeyScope does nothing for it.
			scopeStack.push(topicrefValues);
		}

		String doctypes = attributes.getValue("domains");

		// Validated before this element's class is pushed, so the stack passed here holds only the
		// ancestors.
		ClassAttributeChecker.validate(classStack, localname, class_att, doctypes, loc, baseStack, source, options, DitaUtil.isDomainsEnabled(attributes));
		classStack.push(class_att);

		// Custom checkers.
		if (topicheadChecker != null) {
			topicheadChecker.startElement(classStack, class_att, attributes, loc);
		}
		if (topicrefChecker != null) {
			topicrefChecker.startElement(classStack, class_att, attributes, loc);
		}

		if (relevantForValidation) {

			if(xmlHandler != null) {
				xmlHandler.startElement(uri, localname, name, attributes, loc);
			}
			if (contentChecker != null) {
				contentChecker.startElement(class_att, attributes, loc, url, errorReporter);
			}
			if (relationTracker != null) {
				relationTracker.startElement(class_att, attributes, loc, url, errorReporter, importantEle);
			}
		}


		// The decision uses the merged inherited attributes, not this element's own attributes.
		boolean hasConrefOnly = filteredAttrs != null &&
			!filteredAttrs.containsKey("conaction") &&
			(filteredAttrs.containsKey("conref") || filteredAttrs.containsKey("conkeyref"));

		scanState.startElement(localname,
			attributes,
			loc,
			url,
			baseStack,
			!relevantForValidation,
			hasConrefOnly);
		
		if(topicChecker != null) {
			topicChecker.processKeys(attributes, loc, url, baseStack, keyrefIndex, keyScopes, errorReporter, options, !relevantForValidation);
		}


		// The position is recorded after the start tag is handled. The next event's location
		// therefore spans from the end of this tag to its own end.
		updateLocation();
		super.startElement(uri, localname, name, attributes);
	}

	/**
     * Push the key scopes defined by an element.
     * @param attributes  attributes
     */
	private void pushKeyScope(Attributes attributes) {
		String keyscope = attributes.getValue("keyscope");
		if(keyscope != null) {
			Set<String> keys = KeyInfoResolver.parseKeyScope(keyscope, attributes.getValue("format"));
			if(keyScopes != null) {
				boolean skipAdd = false;
				String classvalue = attributes.getValue("class");
				// A map root adds its scopes to the ones of the referencing ditamap
				if(classvalue != null && classvalue.contains(" map/map ")) {
					if(!keyScopes.isEmpty()) {
						Set<String> parent = keyScopes.peek();
						if(parent instanceof KeyScopeSet && "ditamap".equals(((KeyScopeSet) parent).getScopeType())) {
							parent.addAll(keys);
							skipAdd = true;
						}
					}
				}
				if(!skipAdd) {
					keyScopes.push(keys);
				}
			}
		}
	}

	/**
	 * Merges the scope attributes of the open elements, bottom to top, so nearer ancestors
	 * override outer ones. Returns null when every entry is null or the stack is empty. For
	 * example, in a topic, an ancestor entry {format=html} without a related-links class
	 * contributes no format.
	 */
	private Map<String, String> mergeAttributes() {
		Map<String, String> mergedAtts = null;
		if(!scopeStack.isEmpty()) {
			for (int i = 0; i < scopeStack.size(); i++) {
				Map<String, String> next = scopeStack.get(i);
				if(next != null) {
					// In topics, type, format and scope are inherited only from related-links
					boolean removeInvalidInheritedAtts = false;
					if(!rootIsMap) {
						String class_att = next.get("class");
						if(class_att == null || !class_att.contains(" topic/related-links ")) {
							removeInvalidInheritedAtts = true;
						}
					}
					if(mergedAtts == null) {
						mergedAtts = new HashMap<String, String>();
					}

					if(removeInvalidInheritedAtts) {
						next = new HashMap<String, String>(next);
						next.remove("type");
						next.remove("format");
						next.remove("scope");
					}
					mergedAtts.putAll(next);

					// conaction is not inherited past an element with its own conref or conkeyref
					if((next.containsKey("conref") || next.containsKey("conkeyref"))
						&& !next.containsKey("conaction")) {
						// Applied after each entry, so a conaction from an outer element is
						// dropped once an inner element has conref or conkeyref without its own
						// conaction.
						mergedAtts.remove("conaction");
					}
				}
			}
		}
		return mergedAtts;
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		updateLocation();
		super.startPrefixMapping(prefix, uri);
	}

	private void updateLocation() {
		// This relies on setDocumentLocator having been called before the first event.
		lineNumber = locator.getLineNumber();
		columnNumber = locator.getColumnNumber();
	}

	private ElementLocation currentLocation() {
		return new ElementLocation(lineNumber, locator.getLineNumber(),
				columnNumber, locator.getColumnNumber(),
				locator.getSystemId());
	}

	/**
	 * Getter for topicrefs.
	 *
	 * @return Topicref's collector.
	 */
	public List<ReferenceNode> getTopicRefs() {
		return topicRefs;
	}

	/**
	 * Find the id of the closest enclosing topic (only for topics).
	 */
	private String findParentId() {

		String id = null;
		if(!rootIsMap && !scopeStack.isEmpty()) {
			// The search runs from the nearest ancestor outward. Entries without a class also
			// qualify. Maps always get null.
			for (int i = scopeStack.size() - 1; i >= 0 ; i--) {
				Map<String, String> cAtts = scopeStack.get(i);
				if(cAtts == null) {
					continue;
				}
				String class_att = cAtts.get("class");
				if(class_att == null || class_att.contains(" topic/topic ")) {
					id = cAtts.get("id");
					if(id != null) {
						break;
					}
				}
			}
		}
		return id;
	}

	/**
	 * Getter for references map by key.
	 *
	 * @return References by key map.
	 */
	public Map<String, List<ReferenceNode>> getRefsByKey() {
		return refsByKey;
	}

	/**
	 * Getter for root information map indexed by URL.
	 *
	 * @return Root information map indexed by URL.
	 */
	public Map<String, ReferenceEntry> getRootInfos() {
		return rootInfos;
	}

	/**
	 * Getter for checker options.
	 *
	 * @return Checker options.
	 */
	public CheckerOptions getOptions() {
		return options;
	}

	/**
	 * Get system id.
	 */
	public String getSystemId() {
		return source.getSystemId();
	}

	/**
	 * Set current status for {@link #jing}.
	 *
	 * @param jing true if Jing is the current engine.
	 */
	public void setJing(boolean jing) {
		this.jing = jing;
	}

	/**
	 * Scope stack of a key aware filter, null for other filters.
	 */
	private static Stack<String> getBaseStack(ElementFilter filter) {
		if (filter instanceof KeyAwareFilter) {
			return ((KeyAwareFilter) filter).getScopeStack();
		}
		return null;
	}

	/**
	 * Marker for input sources built from converted string content.
	 */
	protected static class StringInputSource extends InputSource {

		public StringInputSource(StringReader reader) {
			super(reader);
		}
	}
}
