package ro.dalvetec.ecss.component;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.MessageReporter;
import ro.dalvetec.ecss.changetracking.ChangeTrackingUtil;
import ro.dalvetec.ecss.component.resolvers.DefaultReferenceResolver;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.controller.DocumentController;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.controller.FragmentBuilder;
import ro.dalvetec.ecss.controller.NodeListener;
import ro.dalvetec.ecss.controller.errors.ExpansionException;
import ro.dalvetec.ecss.css.CssStyleModel;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagData;
import ro.dalvetec.ecss.dom.ETagDataProvider;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.EntityReferenceNode;
import ro.dalvetec.ecss.dom.ErrorReferenceNode;
import ro.dalvetec.ecss.dom.ReferenceElement;
import ro.dalvetec.ecss.dom.StyledNode;
import ro.dalvetec.ecss.dom.builder.BuildResult;
import ro.dalvetec.ecss.dom.builder.DocumentBuilder;
import ro.dalvetec.ecss.dom.content.StringContent;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.ReferenceErrorResolver;
import ro.dalvetec.ecss.extensions.api.CacheableAuthorReferencesResolver;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.DITAMapReferencesResolver;
import ro.dalvetec.ecss.extensions.api.ReferenceResolverException;
import ro.dalvetec.ecss.extensions.api.ReferenceResolverSAXParseException;
import ro.dalvetec.ecss.extensions.api.ValidatingAuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.ValidatingReferenceResolverException;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.highlight.HighlightUtil;
import ro.dalvetec.ecss.highlight.PersistentHighlightImpl;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.net.protocol.cache.CacheControl;
import ro.dalvetec.xml.InputSourceReader;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

public class ReferenceExpander implements ReferenceExpansionListener {
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ReferenceExpander.class.getName());
	
	/**
	 * Message reporter.
	 */
	private MessageReporter messageHandler;
	
	/**
	 * The Author access to the document controller.
	 */
	private AuthorAccess authorAccess;
	
	/**
	 * List with all registered resolvers. The most recently added must be 
	 * checked first.
	 */
	private List<AuthorReferenceResolver> resolvers = new ArrayList<AuthorReferenceResolver>();
	
	/**
	 * Contains the unique id's of the nodes from the path in the document tree which are resolved, to prevent loops.
	 */
	private Stack<String> referenceIdStack = new Stack<String>();
	
	/**
	 * The document controller to which this component is attached.
	 */
	private AuthorDocumentControllerImpl documentController;

	/** 
	 * The ETag manager cached locally for quick access. 
	 */
	private AuthorEtagManager etagManager;

	/**
	 * True when an reference is being inserted.
	 */
	private boolean insertingFragment;
	
	/**
	 * True while a node is being removed from a reference.
	 */
	private boolean removingNode = false;

	/** Trace logger. */
	private static final Logger traceLogger = LoggerFactory.getLogger(ReferenceExpander.class.getName());
	
	/** Resolve all topic references in DITA maps. */
	private boolean resolveAllTopicReferences = false;
	
	/** Expand map level topic references in DITA maps. */
	private boolean expandMapReferences = true;

	/**
	 * Listeners for reference expansion states.
	 */
	private List<ExpansionListener> listeners = new ArrayList<ExpansionListener>();

	private final Map<String, ReferenceInfo> referenceInfoCache = new HashMap<>();
	
	private final EtagCache etagCache = new EtagCache();
	
	protected final Map<String, Styles> stylesCache = createStylesMap();
	
	private int expansionDepth;

	private EditingSessionContext editingContext;

	private final boolean referencesExpanded;

	private static final boolean contentCachingEnabled;

	static {
		// Content caching is on unless the system property is exactly "false"; an unset property
		// or any other value keeps it enabled. Read once at class load, so changing the property
		// later has no effect.
		contentCachingEnabled = !"false".equals(System.getProperty("com.valtevik.enable.content.reference.caching"));
	}

	public static final String EXPANDED_OPTION_NAME = "author.display.references.expanded";

	/**
	 * Forces the caching of resources from the local drive too.
	 */
	public static boolean forceCaching = false;

	private static boolean keepCaches = false;
	
	public ReferenceExpander(MessageReporter messageHandler, AuthorAccess authorAccess) {
		this.messageHandler = messageHandler;
		this.authorAccess = authorAccess;
		AuthorDocumentControllerImpl docController = (AuthorDocumentControllerImpl) authorAccess.getDocumentController();
		if (docController != null) {
			this.etagManager = docController.getAuthorEtagManager();
		}

		AuthorEditorAccess editorAccess = authorAccess.getEditorAccess();

		editingContext = null;
		if (editorAccess != null){
			editingContext = editorAccess.getEditingContext();
		}

		// Get the display.references.expanded option. It can be overridden by the 'author.display.references.expanded'
		// editing context attribute.
		Object expandedEditingContext = editingContext != null? editingContext.getAttribute(EXPANDED_OPTION_NAME) : null;
		if (expandedEditingContext != null) {
			referencesExpanded = isTrueValue(expandedEditingContext);
		} else {
			referencesExpanded = Options.getInstance().getBooleanProperty(EXPANDED_OPTION_NAME);
		}
		this.addResolver(new DefaultReferenceResolver(this.messageHandler, authorAccess.getDocumentController(), authorAccess));
	}
	
	/**
	 * Adds an entity reference resolver. The last added resolver is checked first.
	 * 
	 * @param resolver The entity reference resolver.
	 */
	@Override
	public void addResolver(AuthorReferenceResolver resolver) {
		// Inserting at index 0 gives later resolvers priority, because findResolverFor returns the
		// first match. The default resolver added in the constructor therefore ends up last and
		// acts as the fallback.
		resolvers.add(0, resolver);
		
		// A newly added DITA map resolver receives the current flags, so it matches resolvers
		// configured earlier through setResolveAllTopicReferences and setExpandMapReferences.
		if (resolver instanceof DITAMapReferencesResolver) {
		  ((DITAMapReferencesResolver)resolver).setResolveAllTopicReferences(resolveAllTopicReferences);
      ((DITAMapReferencesResolver)resolver).setExpandMapReferences(expandMapReferences);
		}
	}
	
	/**
	 * Removes all resolvers and adds back the default one.
	 */
	@Override
	public void resetResolvers() {
		resolvers.clear();
		
		// Here the default resolver is appended to an empty list, so it is the only entry until
		// addResolver puts newer ones before it.
		resolvers.add(new DefaultReferenceResolver(messageHandler, authorAccess.getDocumentController(), authorAccess));
	}

	/**
	 * Parse and insert the referenced document into the given node (stylesheet or topic).
	 * 
	 * @param node The node to insert.
	 * @param resolver The reference resolver to use.
	 * @param styleTree The style tree. May be <code>null</code>.
	 * @param filter The filter deciding if the reference is editable. May be <code>null</code>.
	 * @param nodeListener the node listener.
	 * @param expansionResult Where to report changes happened at expansion. May be <code>null</code> if not interested.
	 * @param cyclic True if a cyclic reference is detected
	 * @param recursive True to insert the fragment as document, false to insert it in-place.
	 */
	private void expandReference(
			AuthorNode node, 
			AuthorReferenceResolver resolver, 
			CssStyleTree styleTree,
			ReferenceFilter filter,
			NodeListener nodeListener,
			ExpansionResult expansionResult,
			boolean cyclic, boolean recursive) {
		String xmlBaseURL = node.getXMLBaseURL().toString();
		int errorLevel = 0;
   
		ReferenceInfo referenceInfo = new ReferenceInfo();
   
		// The style tree's cached state is captured before resolving and restored in the finally
		// block, so a failed expansion cannot leave it changed.
		boolean oldCachedState = styleTree != null && styleTree.isCachedState();
		if (traceLogger.isDebugEnabled()) {
			traceLogger.debug("------- START Resolve reference for node: " + node);
		}
		try {
			if (!cyclic) {
				String uniqueNodeId = null;
				
				boolean contentReferenceCachingOnLocalDiskEnabled = isContentCachingEnabled();

				boolean isResolvingMultipleReferences = isExpanding();
				if (traceLogger.isDebugEnabled()) {
					traceLogger.debug("isResolvingMultipleReferences: " + isResolvingMultipleReferences);
					traceLogger.debug("contentReferenceCachingOnLocalDiskEnabled: " + contentReferenceCachingOnLocalDiskEnabled);
				}

				// The cache key is requested only while inside beginExpansion/endExpansion and
				// only when content caching is on. Outside an expansion uniqueNodeId stays null,
				// so nothing is read from or stored in referenceInfoCache.
				if (isResolvingMultipleReferences && contentReferenceCachingOnLocalDiskEnabled) {
					uniqueNodeId = resolver instanceof CacheableAuthorReferencesResolver ? ((CacheableAuthorReferencesResolver) resolver).getCacheKey(node) : null;
				}
				if (traceLogger.isDebugEnabled()) {
					traceLogger.debug("Node unique id for cache: " + uniqueNodeId);
				}

				if (uniqueNodeId != null) {
					ReferenceInfo refInfo = referenceInfoCache.get(uniqueNodeId);
					if (refInfo != null) {
						// A cached ReferenceInfo is reused as is, including its fragment. On this
						// path the else branch only recomputes href and resolvedUrl for the
						// current node.
						referenceInfo = refInfo;
						if (traceLogger.isDebugEnabled()) {
							traceLogger.debug("referenceInfo found in cache");
						}
					}
				}
				if (referenceInfo.fragment == null) {
					SAXSource source = resolver.resolveReference(node, xmlBaseURL, this.authorAccess, CatalogResolverFactory.getEntityResolver());
					
					// Start with a default ETag data record - no data, resource has not been read yet.
					ETagDataRecord etagDataRecord = ETagDataRecord.ETAG_DATA_NOT_CAPTURED;
					// A missing ETag is only traced in warnMissingEtag, and only when the owner
					// document itself carries raw ETag data. The build continues with
					// ETAG_DATA_NOT_CAPTURED.
					if (source != null && source instanceof ETagDataProvider) {
						// But if it gives me a hint on its ETag support then I will listen to it
						ETagData etagData = ((ETagDataProvider)source).getEtagData();
						if (etagData != null) {
							etagDataRecord = new ETagDataRecord(etagData);
						} else {
							logger.warn("ETagDataProvider returned null ETagData {} for {}, check resolver {}", source, xmlBaseURL, resolver);
							warnMissingEtag(node, xmlBaseURL);
						}
					} else {
						warnMissingEtag(node, xmlBaseURL);
					}

					if (traceLogger.isDebugEnabled()) {
						traceLogger.debug("referenceInfo fragment not set");
						traceLogger.debug("SAXSource: " + source);
					}

					if (source != null) {
						XMLReader xmlReader = source.getXMLReader();
						// throws IOException to prevent parsing
						checkCrossProtocol(node, source);

						if (xmlReader == null) {
							IllegalArgumentException iae = new IllegalArgumentException(
									"The AuthorReferenceResolver implementation must always return a SAXSource with a not-null XMLReader.");
							traceLogger.error(iae.getMessage(), iae);
							throw iae;
						}

						// Determine the correct reference URL.
						String[] refUrls = computeReferenceUrls(node, resolver, xmlBaseURL);
						referenceInfo.href = refUrls[0];
						referenceInfo.resolvedUrl = refUrls[1];
						
						// The ETag precedence is: the provider's ETag, then the entire-resource
						// cache (remote and cacheable sources only), then, for editable
						// references, the connection opened by the SourceInspector, which has the
						// last word.
						Optional<ETagData> etagData = resolveEtagData(resolver, source);
						if (etagData.isPresent()) {
							etagDataRecord = new ETagDataRecord(etagData.get());
						}
						
						ReferenceInfo.EditableInfo editableInfo = computeEditableInfo(resolver, filter, node, xmlBaseURL, referenceInfo.href, recursive);
						referenceInfo.editableInfo = editableInfo;
						
						// If the reference is editable, collect the text before the root element and the ETag from the connection.
						InputSourceReader inspector = null;
						if (editableInfo.editable) {
							// The inspector may open the input source to read the text before the
							// root element. It is closed in the finally block below even if
							// building fails.
							inspector = new InputSourceReader(source.getInputSource());
							referenceInfo.textBeforeRoot = inspector.readTextBeforeRoot();

							// If we computed it, use the ETag from the connection.
							Optional<URLConnection> connection = inspector.getConnection();
							if (connection.isPresent()) {
								etagDataRecord = new ETagDataRecord(connection.get());
							}
						}

						BuildResult buildResult = null;
						try {
							if (styleTree != null) {
								// The shared stylesCache is attached only for this build and
								// detached afterwards, so styles computed for one referenced
								// document can be reused by the next build within the same
								// expansion.
								styleTree.setStylesMap(stylesCache);
							}
							buildResult = DocumentBuilder.build(
										xmlReader, 
										source.getInputSource(), 
										etagDataRecord,
										referenceInfo.resolvedUrl,
										styleTree,
										(ContainerNode)node, 
										!editableInfo.editable);
						} finally {
							if (inspector != null) {
								inspector.close();
							}
							if (styleTree != null) {
								styleTree.setStylesMap(null);
							}
						}
						
						if (buildResult != null) {
							AuthorDocumentImpl authorDocument = buildResult.getDocument();
							if (traceLogger.isDebugEnabled()) {
								traceLogger.debug("authorDocument created");
							}
							if (resolver instanceof ValidatingAuthorReferenceResolver) {
								((ValidatingAuthorReferenceResolver)resolver).checkTarget(node, authorDocument);
							}
							referenceInfo.document = authorDocument.getRootNode();
							// This throwaway controller exists only to cut the content out of the
							// built document. It is never attached to the editor.
							DocumentController controllerAux = new DocumentController(
									messageHandler,
									50,
									null, null, null,
									null, false,
									null, null);
							// Load the document on the controller so we can easily extract the fragment.
							controllerAux.loadDocument(authorDocument, false);
							// Disable highlighting.
							authorDocument.getHighlightManager().setHighlightingEnabled(false);
							// Extract all content.
							referenceInfo.fragment = controllerAux.createDocumentFragment(1, authorDocument.getLength() - 1);
							referenceInfo.etagRecord = buildResult.getEtagRecord();
							
							countHighlights(referenceInfo, referenceInfo.fragment);
							markReferencedContent(referenceInfo.fragment);
							notifyReferenceResolved(referenceInfo.href);
						}
					}
					// The cache is filled even when source was null. In that case a ReferenceInfo
					// without a fragment is stored, and a later lookup with the same key resolves
					// again.
					if (uniqueNodeId != null) {
						referenceInfoCache.put(uniqueNodeId, referenceInfo);
					}
				} else {
					if (traceLogger.isDebugEnabled()) {
						traceLogger.debug("referenceInfo fragment already set");
					}
					// Determine the correct reference URL.
					String[] refUrls = computeReferenceUrls(node, resolver, xmlBaseURL);
					referenceInfo.href = refUrls[0];
					referenceInfo.resolvedUrl = refUrls[1];
				}
			} else {
				// For a cycle, no resolver call is made. The node gets a plain text fragment
				// instead, and because errorLevel stays null it is inserted as an ordinary
				// EntityReferenceNode.
				Content content = new StringContent();
				String errorMsg = "Error - recursion detected when expanding reference: " + resolver.getDisplayName(node) + "!";
				content.insertChars(0, errorMsg.toCharArray(), 0, errorMsg.length());
				referenceInfo.fragment = new AuthorDocumentFragment(content, null, 0, 0);
				referenceInfo.etagRecord = ETagDataRecord.ETAG_DATA_NOT_CAPTURED;
			}
		} catch (Exception e) {
			// Any failure, including a runtime exception thrown by a resolver, is turned into an
			// error fragment so the node still shows a message. Only RuntimeExceptions are logged
			// at error level.
			referenceInfo.etagRecord = ETagDataRecord.ETAG_DATA_NOT_CAPTURED;
			if (traceLogger.isDebugEnabled()) {
				traceLogger.debug(e.getMessage(), e);
			}
			boolean reportError = true;
			int errorSeverity = DocumentPositionedInfo.SEVERITY_WARN;
			if (e instanceof ReferenceResolverException) {
				// Some errors should NOT be shown in the Results tab 
				reportError = ((ReferenceResolverException)e).isShowInResultsPanel();
				// Severity is 1 by default and rises to 2 only when the resolver exception asks to
				// be reported as an error.
				if (((ReferenceResolverException)e).isReportAsError()) {
					errorSeverity = DocumentPositionedInfo.SEVERITY_ERROR;
				}
			} else if (e instanceof RuntimeException) {
				traceLogger.error(e.getMessage(), e);
			}
			if (reportError) {
				reportError(node, e, errorSeverity);
			}

			// Setting errorLevel makes buildReferenceElement produce an ErrorReferenceNode and
			// removes the valid-content pseudo-class below. A resolver exception that is not
			// reportAsError downgrades it to "warn".
			referenceInfo.errorLevel = "error";
			try {
				Content content = new StringContent();
				// Brief informative message that appears in the editor.
				String shortMessage = null;
				if (e instanceof ValidatingReferenceResolverException
						|| e instanceof ReferenceResolverException) {
					shortMessage = e.getMessage();
					String errorMessage = "";
					if (e instanceof ReferenceResolverException) {
						ReferenceResolverException referenceResolverException = (ReferenceResolverException)e;
						ReferenceErrorResolver errorResolver = referenceResolverException.getErrorResolver();
						referenceInfo.errorResolver = errorResolver;
						shortMessage = referenceResolverException.getShortMessage();
						if (!referenceResolverException.isReportAsError()) {
						  referenceInfo.errorLevel = "warn";
						}
						errorMessage = e.getMessage();
					} else {
						ValidatingReferenceResolverException validatingException = (ValidatingReferenceResolverException)e;
						shortMessage = validatingException.getShortMessage();
						errorMessage = e.getMessage();
					}
			    referenceInfo.errorMessage = errorMessage;
				} else if (e instanceof ReferenceResolverSAXParseException) {
					shortMessage = e.getMessage();
				} else {
					String xmlRef = resolver.getReferenceSystemID(node, authorAccess);				
					// Remove any password or user name from the URL.
					xmlRef = URLUtil.filterPasswords(xmlRef);
					if (e instanceof FileNotFoundException) {
						shortMessage = "Target file not found";
						referenceInfo.errorMessage = "Referenced resource does not exist: " + e.getMessage();
					} else {
						shortMessage = "Error while parsing external reference";
						referenceInfo.errorMessage = 
							  "Error while parsing external reference" 
								+ ((xmlRef != null) ? ": '" + xmlRef + "'" : ".")
								+ ".\n Cause: " + e.getMessage();
					}
				}
				if(referenceInfo.errorMessage == null) {
					referenceInfo.errorMessage = shortMessage;
				}
				// Some exceptions carry a null message, so the class name is used as a last
				// resort, leaving the inserted text never empty.
				if (shortMessage == null) {
					shortMessage = e.getClass().getName();
				}
				content.insertChars(0, shortMessage.toCharArray(), 0, shortMessage.length());
				referenceInfo.fragment = new AuthorDocumentFragment(content, null, 0, 0);
			} catch (BadLocationException e1) {
				traceLogger.error(e1.getMessage(), e1);
			}
		} finally {
			if (styleTree != null) {
				styleTree.setCachedState(oldCachedState);
			}
		}
		// Insertion happens outside the first try, so error fragments built in the catch are
		// inserted the same way as successful ones. Failures during insertion are only logged.
		try {
			if (referenceInfo.fragment != null) {
				if (nodeListener != null) {
					nodeListener.nodeExpanded(node);
				}
				// Element node
				if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
					if (referenceInfo.errorLevel == null) {
						// Make sure the valid-referenced-content class is added so the 
						// node's original semi-transparent content can be hidden.
						((StyledNode)node).setPseudoClassInternal("-oxy-has-valid-referenced-content");
					} else {
						// If there is an error with this expansion (ex. inclusion loop), make
						// sure that the valid-referenced-content class is removed so the original 
						// node's content is visible.
						((StyledNode)node).removePseudoClassInternal("-oxy-has-valid-referenced-content");
					}
				}
				referenceInfo.displayName = resolver.getDisplayName(node);
				referenceInfo.targetNode = (ElementNode)node;

				if (traceLogger.isDebugEnabled()) {
					traceLogger.debug("insert reference fragment");
				}

				insertFragment(recursive, referenceInfo, expansionResult);

			} else {
				if (traceLogger.isDebugEnabled()) {
					traceLogger.debug("reference fragment is null");
				}
			}	
		} catch (Exception e) {
			traceLogger.error(e.getMessage(), e);
		}
	}

	private void warnMissingEtag(AuthorNode node, String xmlBaseURL) {
		AuthorDocumentImpl ownerDocument = (AuthorDocumentImpl) node.getOwnerDocument();
		// This is a diagnostic only. It logs with a stack trace when the parent document is
		// tracked by ETag but the referenced resource is not, and it never throws.
		if (ownerDocument != null && etagManager != null && etagManager.isSendingEtagOnSave()) {
			Optional<ETagDataRecord> recordOptional = etagManager.getEtagDataRecord(ownerDocument);
			if (recordOptional.isPresent()) {
				ETagDataRecord etagDataRecord = recordOptional.get();
				Optional<ETagData> etag = etagDataRecord.getEtag();
				if (etag.isPresent()) {
					ETagData eTagData = etag.get();
					Optional<?> rawData = eTagData.getRawData();
					if (rawData.isPresent()) {
						traceLogger.debug("Expanded reference doesn't have ETag record "
								+ "even though parent document have ETag. {}", xmlBaseURL, new Exception());
					}
				}
			}
		}
	}

	/**
	 * @param node The reference node.
	 * @param resolvedSource The source returned by the resolver.
	 * @throws IOException When the resource is not on the same protocol as the document.
	 */
	private static void checkCrossProtocol(AuthorNode node, Source resolvedSource) throws IOException {
		boolean blockCrossProrocolReferences = 
				Options.getInstance().getBooleanProperty("block.cross.protocol.author.references");

		if (blockCrossProrocolReferences) {
			String resolvedUrl = resolvedSource.getSystemId();
			if (resolvedUrl != null) {
				URL xmlBaseURL = node.getXMLBaseURL();
				String documentProtocol = xmlBaseURL.getProtocol() + ":";
				if (!resolvedUrl.startsWith(documentProtocol)) {
					throw new IOException("Cross protocol references are not allowed:" + xmlBaseURL + " -> " + resolvedUrl);
				}
			}
		}
	}

	private static void markReferencedContent(AuthorDocumentFragment fragment) {
		List<? extends AuthorNode> contentNodes = fragment.getContentNodes();
		if (contentNodes != null && !contentNodes.isEmpty()) {
			// We have referenced content
			int childCount = contentNodes.size();
			for (int i = 0; i < childCount; i++) {
				AuthorNode childNode = contentNodes.get(i);
				// Element node
				if (childNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
					((StyledNode)childNode).setPseudoClassInternal("-oxy-referenced-content");
				}
			}
		}
	}

	private static void countHighlights(ReferenceInfo referenceInfo, AuthorDocumentFragment fragment) {
		int changeCount = 0;
		int commentCount = 0;
		// Standard change tracking highlights
		if (fragment.getChangeHighlights() != null && !fragment.getChangeHighlights().isEmpty()) {
			changeCount = fragment.getChangeHighlights().size();
		}
		// Custom author highlights that contain changes
		if (fragment.getCommentsAndCustomHighlights() != null && !fragment.getCommentsAndCustomHighlights().isEmpty()) {
			for (AuthorPersistentHighlight h : fragment.getCommentsAndCustomHighlights()) {
				if (HighlightUtil.isChangeHighlight(h) ||
						h.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE ||
						h.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_INSERT) {
					changeCount++;
				} else {
					commentCount++;
				}
			}
		}
		referenceInfo.changeCount = changeCount;
		referenceInfo.commentCount = commentCount;
	}

	private Optional<ETagData> resolveEtagData(AuthorReferenceResolver resolver, SAXSource source) throws Exception {
		if (shouldCacheEntireResource(resolver, source)) {
			return etagCache.computeEtagData(source.getInputSource());
		}
		return Optional.empty();
	}

	private boolean shouldCacheEntireResource(AuthorReferenceResolver resolver, SAXSource source) {
		boolean enableEntireResourceCaching = false;
		boolean resolvingMultipleReferences = isExpanding();
	    if (resolvingMultipleReferences && isContentCachingEnabled()) {
	    	InputSource is = source.getInputSource();
			if(traceLogger.isDebugEnabled()) {
				traceLogger.debug("SAXSource system id: " + is.getSystemId());
			}
	    	// Caching the whole resource requires a system id and no preopened character or byte
	    	// stream, because the cache must fetch the content itself by URL.
	    	if (is.getSystemId() != null &&
	    		is.getCharacterStream() == null &&
	    		is.getByteStream() == null &&
	    		resolver instanceof CacheableAuthorReferencesResolver) {
	    		enableEntireResourceCaching = isRemoteResource(is);		    		
	    		traceLogger.debug("enableEntireResourceContentCaching: {}", enableEntireResourceCaching);
	    		
	    	} else if (traceLogger.isDebugEnabled()) {
				traceLogger.debug("InputSource char stream null: " + (is.getCharacterStream() == null));
				traceLogger.debug("InputSource byte stream null: " + (is.getByteStream() == null));
				traceLogger.debug("resolver is cacheable: " + (resolver instanceof CacheableAuthorReferencesResolver));
				traceLogger.debug("resolver: " + resolver);
	    	}
	    }
		return enableEntireResourceCaching;
	}

	/**
	 * The context of the resources the document comes from, or <code>null</code>.
	 */
	private ResourceContext resourceContext;

	/**
	 * @param resourceContext The context of the resources the document comes from, decides which
	 * references are editable. May be <code>null</code>.
	 */
	public void setResourceContext(ResourceContext resourceContext) {
		this.resourceContext = resourceContext;
	}

	/**
	 * @return The context of the resources the document comes from, or <code>null</code>.
	 */
	protected ResourceContext getResourceContext() {
		return resourceContext;
	}

	private ReferenceInfo.EditableInfo computeEditableInfo(AuthorReferenceResolver resolver, ReferenceFilter filter, AuthorNode node, String xmlBaseURL, String href, boolean recursive) {
		boolean editable = false;
		ReferenceInfo.EditableInfo editableInfo = new ReferenceInfo.EditableInfo();
		ResourceContext resourceContext = getResourceContext();
		if (resourceContext != null) {
			if (resourceContext.isAvailable()) {
				// Within a local resource context, only "file:" hrefs are editable. Otherwise
				// every reference passes this first gate, and the resolver must still agree.
				editable = !resourceContext.isLocal() || (href != null && href.startsWith("file:"));
				editable = editable && resolver.hasEditableReference(xmlBaseURL, node);
				if (editable) {
					editableInfo.allowsValidation = resolver.allowsValidatationForEditableReference(xmlBaseURL, node);
				}
			}
		}
		
		if (editable) {
			// A supplied filter has the final say. Without one, a reference that lies inside an
			// existing highlight at its start offset is treated as nested and made read-only.
			if (filter != null) {
				editable = filter.accepts(node);
			} else {
				if (recursive) {
					// References nested in another reference are not editable.
					List<?> nestedReferences = documentController.getAuthorDocument().getHighlightManager().findHighlights(node.getStartOffset(), node.getStartOffset(), false);
					if (nestedReferences != null && !nestedReferences.isEmpty()) {
						editable = false;
					}
				}
			}
		}
		editableInfo.editable = editable;
		return editableInfo;
	}

	private static boolean isContentCachingEnabled() {
		return contentCachingEnabled;
	}

	private static boolean isRemoteResource(InputSource is) {
		boolean remote = false;
		
		try {
			// A malformed system id counts as local, so it is never cached. forceCaching makes
			// local-drive resources count as remote.
			if (forceCaching || !URLUtil.isFromLocalDrive(new URL(is.getSystemId()))) {
				remote = true;
			}
		} catch (MalformedURLException e) {
			// The resource computed by the resolver is malformed.
		}
		
		return remote;
	}

	private String[] computeReferenceUrls(AuthorNode node, AuthorReferenceResolver resolver, String xmlBaseURL) throws MalformedURLException {
		String referenceSystemID = resolver.getReferenceSystemID(node, authorAccess);
		
		String urlStr = referenceSystemID;
		// The default resolver takes the resolved URL from the xml:base rather than from the
		// reference system id. Other resolvers must return a system id, or a MalformedURLException
		// is thrown, which becomes an error fragment.
		if (resolver instanceof DefaultReferenceResolver) {
			urlStr = xmlBaseURL;
		} else if (referenceSystemID == null) {
			// We could not resolve the resource and no default could be computed.
			throw new MalformedURLException("Could not compute reference path.");
		}
		
		String resolvedUrl = URLUtil.getURLInfo(new URL(urlStr)).getURL(false, false, true).toString();
		
		String[] refUrls = new String[] {
				referenceSystemID,
				resolvedUrl
		};
		
		return refUrls ;
	}

	/**
	 * Report an error.
	 * 
	 * @param node The node which reference could not be resolved.
	 * @param exception The exception thrown.
	 * @param errorSeverity The severity of the reported problem.
	 */
	private void reportError(AuthorNode node, Exception exception, int errorSeverity) {
		String fileSystemId = null;
		if (node.getOwnerDocument() != null) {
			fileSystemId = node.getOwnerDocument().getSystemID();
		} else if (documentController != null) {
			fileSystemId = documentController.getDocumentNode().getSystemID();
		}
		AuthorDocumentPositionedInfo positionedInfo = new AuthorDocumentPositionedInfo(
				errorSeverity,
				exception.getMessage(),
				fileSystemId,
				node);
		
		// Compute the detailed exception message and attach it to the DPI
		DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(exception, positionedInfo);
		// Errors always go through the reporter with the fixed category 3. The severity lives in
		// the positioned info.
		messageHandler.report(3, positionedInfo);
	}

	@Override
	public ExpansionResult expandReferences(ContainerNode root,
			CssStyleTree styleTree, NodeListener nodeListener, boolean expandAsDocument, boolean recursiveExpand) {
		return this.expandWithBaseUrl(root, styleTree, null, nodeListener, root.getXMLBaseURL(), expandAsDocument, recursiveExpand);
	}

	@Override
	public ExpansionResult expandReferencesAt(ContainerNode root,
			CssStyleTree styleTree, ReferenceFilter referenceFilter, URL url, boolean expandAsDocument, boolean recursiveExpand) {
		return this.expandWithBaseUrl(root, styleTree, referenceFilter, null, url, expandAsDocument, recursiveExpand);
	}
	
	/**
	 * Expand the given node.
	 * 
	 * @param root The node.
	 * @param styleTree The cascaded stylesheet.
	 * @param nodeListener The node listener. May be <code>null</code>.
	 * @param url The base URL used for the temporary xml:base.
	 * @param expandAsDocument True to insert as document, false to insert in-place.
	 * @param recursiveExpand True to also expand the references of all descendants.
	 */
	private ExpansionResult expandWithBaseUrl(ContainerNode root,
			CssStyleTree styleTree, ReferenceFilter filter, NodeListener nodeListener, URL url, boolean expandAsDocument, boolean recursiveExpand) {
		ExpansionResult expansionResult = new ExpansionResult();
		boolean changedXmlBase  = false;
		AttrValue oldXmlBaseAttr = null;
		// beginExpansion and endExpansion are paired in the finally block, so the depth counter
		// and the network caching flag are restored even when expansion throws.
		this.beginExpansion();
		try {
			// Element node
			if (root.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
				// Set a temporary xml:base
				ElementNode elemNode = (ElementNode) root;
				oldXmlBaseAttr = elemNode.getAttribute("xml:base");
				URL xmlBaseUrl = url;
				if (oldXmlBaseAttr != null) {
					xmlBaseUrl = new URL(url, oldXmlBaseAttr.getValue());
				}
				// Normalize the base URL.
				String eauthorXmlBaseTmpValue = String.valueOf(URLUtil.correct(xmlBaseUrl));
				elemNode.setAttributeInternal("xml:base", new AttrValue(eauthorXmlBaseTmpValue, eauthorXmlBaseTmpValue, false));
				changedXmlBase = true;
			}
	
			this.expandRecursively(root, styleTree, filter, nodeListener, expandAsDocument, expansionResult, recursiveExpand);
		} catch (Throwable e) {
			traceLogger.error("Error when expand references: " + e, e);
		} finally {
			if (changedXmlBase) {
				// Reset old xml:base
				ElementNode elemNode = (ElementNode) root;
				if (oldXmlBaseAttr == null) {
					elemNode.removeAttributeInternal("xml:base");
				} else {
					elemNode.setAttributeInternal("xml:base", oldXmlBaseAttr);
				}
			}
			this.endExpansion();
		}

		return expansionResult;
	}

	@Override
	public boolean isExpandReferences() {
	   return referencesExpanded;
	}

	/**
	 * Expand the references of the given node and continue recursively for its children.
	 * 
	 * @param node The node to start.
	 * @param styleTree The current cascaded stylesheet.
	 * @param nodeListener The node listener.
	 * @param allAsDocument True to expand all nested references as documents, false to insert them in-place.
	 * @param recursiveExpand True to also expand the references of all descendants.
	 */
	private void expandRecursively(
			ContainerNode node, 
			CssStyleTree styleTree, 
			ReferenceFilter filter, 
			NodeListener nodeListener, 
			boolean allAsDocument, 
			ExpansionResult expansionResult,
			boolean recursiveExpand) {
		// Check if the process was stopped
		if (isSuspended()) {
			return;
		}
		
		AuthorReferenceResolver refResolver = findActiveResolver(node, styleTree, true, allAsDocument);
		String uniqueReferenceId = null;
		if (refResolver != null) {
			uniqueReferenceId = refResolver.getReferenceUniqueID(node);
			boolean cyclic = false;
			if (uniqueReferenceId != null) {
				// The ID is pushed even when a cycle is found, so the pop after visiting the
				// children stays balanced. Nodes without an ID never take part in cycle detection.
				cyclic = referenceIdStack.contains(uniqueReferenceId);
				referenceIdStack.push(uniqueReferenceId);
			}
			// There is a reference resolver for this node that can analyze it.			
			expandReference(node, refResolver, styleTree, filter, nodeListener, expansionResult, cyclic, allAsDocument);	
		}

		List<?extends AuthorNode> contentNodes = node.getContentNodes();
		int childCount = contentNodes.size();
		for (int i = 0; i < childCount; i++) {
			AuthorNode childNode = contentNodes.get(i);
			
			// Descend into reference nodes even when not expanding recursively.
			boolean expandChild = recursiveExpand || (childNode.getType() == AuthorNode.NODE_TYPE_REFERENCE);
			if (expandChild) {
				expandRecursively((ContainerNode)childNode, styleTree, filter, nodeListener, allAsDocument, expansionResult, expandChild);
			}
		}
		if (uniqueReferenceId != null) {
			referenceIdStack.pop();
		}
		// The refresh runs after the children are processed, so nested insertions are included in
		// a single refresh of this node.
		if (allAsDocument) {
		  documentController.refreshNode(node);
		}
	}

	private AuthorReferenceResolver findActiveResolver(ContainerNode node, CssStyleModel styleModel, boolean setLazyExpand, boolean inDocument) {
		AuthorReferenceResolver refResolver = findResolverFor(node);
		AuthorReferenceResolver activeResolver = null;
		if (refResolver != null) {
			// With global expansion off, a node is expanded only when it already has the
			// -oxy-ref-expanded pseudo-class. Otherwise it may be marked for lazy expansion and
			// null is returned.
			if (isExpandReferences()) {
				activeResolver = refResolver;
			} else if (node instanceof AuthorElement) {
				// Global setting says no expansion
				ElementNode elemNode = (ElementNode)node;
				if (elemNode.hasPseudoClass("-oxy-ref-expanded")) {
					activeResolver = refResolver;
				} else {
					if (setLazyExpand) {
						setLazyExpand(styleModel, inDocument, elemNode);
					}
				}
			}
		}
		return activeResolver;
	}

	/**
	 * Add the lazy expand CSS pseudo-class to this element node.
	 * @param styleModel, the style model
	 * @param undoable if set to true, the lazy-expand pseudo class will be added as part of a compound edit
	 * @param node The element to mark.
	 */
	private void setLazyExpand(CssStyleModel styleModel, boolean undoable, ElementNode node) {
		if (!node.hasPseudoClass("-oxy-lazy-expand-ref")) {
			if (undoable) {
				// An undoable change goes through the controller, which presumably takes care of
				// the restyling. The internal path has to invalidate the style model itself.
				documentController.setPseudoClassUndoable("-oxy-lazy-expand-ref", node);
			} else {
				node.setPseudoClassInternal("-oxy-lazy-expand-ref");
				if (styleModel != null) {
					styleModel.invalidate(node);
				}
			}
		}
	}
	
	/**
	 * Finds the first registered resolver that has references in the supplied node.
	 * 
	 * @param node The node to analyze.
	 * @return The resolver, or <code>null</code> if none handles the node.
	 */
	private AuthorReferenceResolver findResolverFor(ContainerNode node) {
		int nResolvers = resolvers.size();
		for (int i = 0; i < nResolvers; i++) {
			AuthorReferenceResolver r = resolvers.get(i);
			if (r.hasReferences(node)) {
				return r;
			}
		}
		
		return null;
	}

	/**
   * Insert fragment or expand inline
   * 
   * @param expandAsDocument Insert as document.
   * @param referenceInfo The reference resource.
   * @param expansionResult Where to report changes happened at expansion.
   */
	private final void insertFragment(boolean expandAsDocument, ReferenceInfo referenceInfo, ExpansionResult expansionResult) throws ExpansionException, BadLocationException {
		if (expandAsDocument) {
			insertFragmentAsDocument(referenceInfo);
			expansionResult.setInserted(true);
		} else {
			insertFragmentInline(referenceInfo, expansionResult);
			expansionResult.setInserted(true);
		}
	}

	/**
	 * Insert referenced as document.
	 * 
	 * @param referenceInfo The reference resource.
	 * @throws BadLocationException 
	 */
	private final void insertFragmentAsDocument(ReferenceInfo referenceInfo) throws BadLocationException {
		ReferenceElement refElement = buildReferenceElement(referenceInfo);
		// Skip the start tag when inserting
		int offset = referenceInfo.targetNode.getStartOffset() + 1;
		try {
			AuthorDocumentFragment newFragment = FragmentBuilder.buildFragment(referenceInfo.fragment, refElement);
			try {
				// The flag is raised around the controller insert so that isInsertingFragment
				// reports true to listeners while the edit fires.
				insertingFragment = true;
				documentController.insertFragment(offset, newFragment, false);
				if (etagManager != null) {
					// The ETag record is tied to the new reference element, so later saves can
					// check the referenced resource. Without a manager the expansion still
					// succeeds.
					etagManager.setEtagDataRecord(refElement, referenceInfo.etagRecord);
				} else {
					logger.warn("AuthorEtagManager not found. This may allow current editor to override changes made by others.", new Exception());
				}
			} finally {
				insertingFragment = false;
			}
		} catch (CloneNotSupportedException e) {
			BadLocationException ble = new BadLocationException(e.getMessage(), -1);
			ble.initCause(e);
			throw ble;
		}
	}

	/**
	 * Insert referenced as fragment inline.
	 * 
	 * @param referenceInfo The reference resource.
	 * @param expansionResult Where to report changes happened at expansion.
	 */
  protected final void insertFragmentInline(ReferenceInfo referenceInfo, ExpansionResult expansionResult) throws BadLocationException {
		try {
			ReferenceElement refElement = buildReferenceElement(referenceInfo);
			
			AuthorDocumentFragment newFragment = FragmentBuilder.buildFragment(referenceInfo.fragment, refElement);
			ReferenceElement newRefElemNode = (ReferenceElement) newFragment.getContentNodes().get(0);
			Content content = referenceInfo.targetNode.getContent();

			// Skip the start tag when inserting
			int offset = referenceInfo.targetNode.getStartOffset() + 1;

			Content fragmentContent = newFragment.getContent();
			String theString = fragmentContent.getString(0, fragmentContent.getLength());
			// The inline path writes characters straight into the content and materializes nodes
			// over them, bypassing the controller, so no undoable edit is recorded. Highlights and
			// attribute changes are shifted by the same offset.
			content.insertChars(offset, theString.toCharArray(), 0, theString.length());
			ContainerNode insertedNode = newRefElemNode.materialize(
					content, 
					offset, 
					false, 
					null,
					false);
			// Index 0 places the materialized reference as the first child, matching the start
			// offset + 1 insertion point.
			referenceInfo.targetNode.replaceContent(0, insertedNode);
			if (etagManager != null) {
				etagManager.setEtagDataRecord(insertedNode, referenceInfo.etagRecord);
			}
			
			expansionResult.setCommentHighlights(translateHighlights(content, offset, newFragment.getCommentsAndCustomHighlights()));
			expansionResult.setChangeHighlights(translateHighlights(content, offset, newFragment.getChangeHighlights()));
			copyAttributeChanges(expansionResult, newFragment, content, offset);
		} catch (CloneNotSupportedException e) {
			BadLocationException ble = new BadLocationException(e.getMessage(), -1);
			ble.initCause(e);
			throw ble;
		}
	}

	private static void copyAttributeChanges(ExpansionResult expansionResult, AuthorDocumentFragment newFragment,
			Content targetContent, int offset) throws BadLocationException {
		// Get the attribute changes.
		Map attrsChanges = newFragment.getAttributesChangeHighlights();
		if (attrsChanges != null && !attrsChanges.isEmpty()) {
			Map convertedAttrsChanges = new LinkedHashMap<>();
			//  For each attribute change.
			Set entries = attrsChanges.keySet();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				AuthorElement author = (AuthorElement) iterator.next();
				LinkedHashMap attributeMap = (LinkedHashMap) attrsChanges.get(author);
				if (attributeMap != null && !attributeMap.isEmpty()) {
					// Positions are created in the target content so that the attribute changes
					// follow later edits. Fragment offsets are made absolute by adding the insert
					// offset.
					Position pos = targetContent.createPosition(author.getStartOffset() + offset);
					convertedAttrsChanges.put(pos, attributeMap);
				}
			}
			expansionResult.setAttributeChanges(convertedAttrsChanges);
		}
	}

	private static List<AuthorPersistentHighlight> translateHighlights(Content content, int offset, List<AuthorPersistentHighlight> highlights) throws BadLocationException {
		List<AuthorPersistentHighlight> returnedHighlights = null;
		if (highlights != null) {
			returnedHighlights = new ArrayList<>(highlights.size());
			for (AuthorPersistentHighlight h : highlights) {
				// Each highlight is copied into the target content shifted by offset. For example,
				// a highlight at 2–5 inserted at offset 100 becomes 102–105.
				returnedHighlights.add(ChangeTrackingUtil.copyHighlight(content, (PersistentHighlightImpl) h, h.getStartOffset() + offset, h.getEndOffset() + offset));
			}
		}
		return returnedHighlights;
	}

	private static ReferenceElement buildReferenceElement(ReferenceInfo referenceInfo) {
		ReferenceElement refElement = null;
      if (referenceInfo.errorLevel != null) {
      	ErrorReferenceNode errorNode = new ErrorReferenceNode();
      	errorNode.setErrorResolver(referenceInfo.errorResolver);
      	errorNode.setErrorMessage(referenceInfo.errorMessage);
      	refElement = errorNode;
         // A null href is written as an empty string, so the attribute is always present.
         refElement.setAttribute("href", new AttrValue(referenceInfo.href != null ? referenceInfo.href : ""));
         refElement.setAttribute("level", new AttrValue(referenceInfo.errorLevel));
      } else {
      	refElement = new EntityReferenceNode(referenceInfo.displayName, referenceInfo.resolvedUrl);
         refElement.setAttribute("href", new AttrValue(referenceInfo.href != null ? referenceInfo.href : ""));
         int count = referenceInfo.changeCount;
         if (count > 0) {
            refElement.setAttribute("changeTracking", new AttrValue("" + count));
         }
         count = referenceInfo.commentCount;
         if (count > 0) {
        	 refElement.setAttribute("comments", new AttrValue("" + count));
         }
         // Editable-related attributes are added only for editable references. Validation and
         // text-before-root are meaningless otherwise.
         if (referenceInfo.editableInfo.editable) {
            refElement.setAttribute("editable", new AttrValue(String.valueOf(referenceInfo.editableInfo.editable)));
            if (referenceInfo.textBeforeRoot != null) {
               refElement.setAttribute("textBeforeRoot", new AttrValue(BasicXmlUtil.escapeXMLDoubleQuotedAttrValue(referenceInfo.textBeforeRoot)));
            }
            if (referenceInfo.editableInfo.allowsValidation) {
               refElement.setAttribute("allowsValidation", new AttrValue("true"));
            }
         }
         if (referenceInfo.document != null) {
          	refElement.setDocument(referenceInfo.document);
         }
      }
		return refElement;
	}

	@Override
	public void onReferenceChanged(ElementNode node, String oldHrefValue) {
		AuthorReferenceResolver refResolver = findActiveResolver(node, null, false, false);
		if (refResolver != null && refResolver.isReferenceChanged(node, oldHrefValue)) {
			// Reference changed
			markLazyExpand(node);
			// children-first is false here, so only this node and its direct children are checked
			// for reference nodes, not deeper descendants.
			removeReferencesRecursive(node, /*undoable*/ true, /*childrenFirst*/false, null);
		}
	}

	private void markLazyExpand(ElementNode elemNode) {
		// The swap only happens when global expansion is off. With it on, the reference is simply
		// removed and expanded again.
		if (!isExpandReferences() && !elemNode.hasPseudoClass("-oxy-lazy-expand-ref")) {
			documentController.removePseudoClassUndoable("-oxy-ref-expanded", elemNode);
			documentController.setPseudoClassUndoable("-oxy-lazy-expand-ref", elemNode);
		}
	}

	@Override
	public boolean removeReferences(ContainerNode node, boolean checkAttrMap, NodeListener nodeListener) {
		return removeReferencesRecursive(node, checkAttrMap, /*childrenFirst*/true, nodeListener);
	}

	private boolean removeReferencesRecursive(ContainerNode node, boolean checkAttrMap, boolean childrenFirst, NodeListener nodeListener) {
		boolean referenceRemoved = removeReferenceNode(node, checkAttrMap, nodeListener);
		if (!referenceRemoved) {
			List<? extends AuthorNode> contentNodes = node.getContentNodes();
			// Iteration runs backwards because the removals detach children from this same list.
			for (int i = contentNodes.size()-1; i >= 0; i--) {
				ContainerNode containerNode = (ContainerNode) contentNodes.get(i);
				if (childrenFirst) {
					boolean removedInChild = removeReferences(containerNode, checkAttrMap, nodeListener);
					if (removedInChild) {
						referenceRemoved = true;
					}
				} else {
					boolean removed = removeReferenceNode(containerNode, checkAttrMap, nodeListener);
					if (removed) {
						referenceRemoved = true;
					}
				}
			}
		}
		return referenceRemoved;
	}

	private boolean removeReferenceNode(ContainerNode node, boolean checkAttrMap, NodeListener nodeListener) {
		// Reference node with an internal reference type
		if (node.getType() == AuthorNode.NODE_TYPE_REFERENCE
				&& ((AuthorReferenceNode)node).getReferenceType() == 1) {
			ContainerNode parent = (ContainerNode) node.getParent();
			if (nodeListener != null) {
				nodeListener.nodeRemoved(node);
			}
			// checkAttrMap selects a controller deletion, with both flags raised so listeners can
			// tell it apart from a user edit, or a raw detach plus content removal of end - start
			// + 1 characters.
			if (checkAttrMap) {
				try {
					removingNode = true;
					insertingFragment = true;
					documentController.beforeRemove(node);
					documentController.deleteNode(node);
				} finally {
					removingNode = false;
					insertingFragment = false;
				}
			} else {
				if (parent != null) {
					parent.detachChild(node);
				}
				try {
					node.getContent().remove(node.getStartOffset(), node.getEndOffset() - node.getStartOffset() + 1);
				} catch (BadLocationException e) {
					traceLogger.error("Error when delete node content: " + node + " -- " + e, e);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isReferenceChanged(AuthorElement node, String oldHrefValue) {
		AuthorReferenceResolver refResolver = findActiveResolver((ContainerNode)node, null, false, false);
		if (refResolver != null && refResolver.isReferenceChanged(node, oldHrefValue)) {
			// Reference changed
			return true;
		}
		return false;
	}

	@Override
	public void onAttributeChange(ElementNode elementNode, CssStyleTree styleTree, String oldHrefValue) {
		// This uses findResolverFor rather than findActiveResolver, so a reference change is
		// detected even for nodes that have not been expanded yet.
		AuthorReferenceResolver refResolver = findResolverFor(elementNode);
		if (refResolver != null && 
				refResolver.isReferenceChanged(elementNode, oldHrefValue)) {
			// Reference changed
			markLazyExpand(elementNode);
			removeReferences(elementNode, true, null);
			// When global expansion is off, the node is left in the lazy state marked above and is
			// expanded on demand.
			if (!isExpandReferences()) {
				return;
			}
			// Expand again.
			expandReferences(elementNode, styleTree, null, true, true);
		}
	}

	@Override
	public void setDocumentController(AuthorDocumentControllerImpl docController) {
	   this.documentController = docController;
	   if (docController != null) {
	     etagManager = docController.getAuthorEtagManager();
	   } else {
	     etagManager = null;
	   }
	}

	@Override
	public boolean hasExpandedReference(ContainerNode node) {
		return findActiveResolver(node, null, false, false) != null;
	}

	@Override
	public boolean isInsertingFragment() {
		return insertingFragment;
	}

	@Override
	public boolean isRemovingNode() {
		return removingNode;
	}
	
  /**
   * Sets whether all topic references in DITA maps are resolved.
   */
  public void setResolveAllTopicReferences(boolean resolveAllTopicReferences) {
    this.resolveAllTopicReferences = resolveAllTopicReferences;
    for (Iterator<AuthorReferenceResolver> iterator = resolvers.iterator(); iterator.hasNext();) {
      AuthorReferenceResolver resolver = iterator.next();
      if (resolver instanceof DITAMapReferencesResolver) {
        ((DITAMapReferencesResolver) resolver).setResolveAllTopicReferences(resolveAllTopicReferences);
      }      
    }
    updateRootExpandedClass(this.resolveAllTopicReferences);
  }
  
  /**
   * Adds or removes the expand-refs pseudo class on the root element.
   */
  public void updateRootExpandedClass(boolean resolveAllTopicReferences) {
    if (documentController != null && documentController.getAuthorDocumentNode() != null) {
      StyledNode docNode = (StyledNode)documentController.getAuthorDocumentNode().getRootElement();
      if (docNode != null) {
        if (resolveAllTopicReferences) {
          docNode.setPseudoClassInternal("-oxy-expand-refs");
        } else {
          docNode.removePseudoClassInternal("-oxy-expand-refs");
        }
      }
    }
  }
  
  /**
   * Sets whether map level topic references in DITA maps are expanded.
   */
  public void setExpandMapReferences(boolean expandMapReferences) {
    this.expandMapReferences = expandMapReferences;
    for (Iterator<AuthorReferenceResolver> iterator = resolvers.iterator(); iterator.hasNext();) {
      AuthorReferenceResolver resolver = iterator.next();
      if (resolver instanceof DITAMapReferencesResolver) {
        ((DITAMapReferencesResolver) resolver).setExpandMapReferences(expandMapReferences);
      }      
    }
  } 
  
  /**
   * Check if the process was stopped.
   * 
   * @return <code>true</code> if the process was stopped
   */
  private boolean isSuspended() {
  	// Check if the process was stopped from the expansion listeners.
  	boolean suspended = false;
  	int nListeners = listeners.size();
  	for (int i = 0; i < nListeners; i++) {
  		if (listeners.get(i).isBlocking()) {
  			suspended = true;
  			break;
  		}
  	}
  	return suspended;
  }

  /**
   * Notify that a reference has been resolved.
   * 
   * @param xmlBase The reference.
   */
  private void notifyReferenceResolved(String xmlBase) {
  	int nListeners = listeners.size();
  	for (int i = 0; i < nListeners; i++) {
  		listeners.get(i).onReferenceResolved(xmlBase);
  	}
  }
  
  /**
   * Notify that a reference expansion has started.
   */
  private void notifyBeginExpansion() {
  	// Listeners hear onExpansionBegin only for the outermost begin, which is depth 1 after the
  	// increment, and onExpansionEnd only when the depth returns to 0.
  	if (expansionDepth == 1) {
  		int nListeners = listeners.size();
  		for (int i = 0; i < nListeners; i++) {
  			listeners.get(i).onExpansionBegin();
  		}
  	}
  }
  
  private boolean isExpanding() {
  	return (expansionDepth > 0) ;
  }
  
  /**
   * Notify that a reference expansion has finished.
   */
  private void notifyEndExpansion() {
  	if (expansionDepth == 0) {
    	int nListeners = listeners.size();
    	for (int i = 0; i < nListeners; i++) {
    		listeners.get(i).onExpansionEnd();
    	}
  	}
  }

	/**
	 * Add a listener for reference expansion states.
	 * 
	 * @param listener The listener.
	 */
	@Override
	public void addListener(ExpansionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener for reference expansion states.
	 * 
	 * @param listener The listener.
	 */
	@Override
	public void removeListener(ExpansionListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Begin reference resolution.
	 */
	@Override
	public void beginExpansion() {
		// Caches are dropped at the start and at the end of the outermost expansion unless
		// keepCaches is set. Nested begins at depth above 0 keep them.
		clearCachesIfIdle();
		if (expansionDepth == 0) {
			// Enable caching while expanding
			CacheControl.setCachingEnabled(true);
		}
		expansionDepth++;
		notifyBeginExpansion();
	}

	private void clearCachesIfIdle() {
		if (expansionDepth == 0 && !keepCaches) {
			referenceInfoCache.clear();
			etagCache.clear();
			stylesCache.clear();
		}
	}

	/**
	 * End reference resolution.
	 */
	@Override
	public void endExpansion() {
		expansionDepth--;
		if (expansionDepth == 0) {
			// No need to keep caching
			CacheControl.setCachingEnabled(false);
		}
		notifyEndExpansion();
		
		clearCachesIfIdle();
	}

	/**
	 * To be overridden by subclasses.
	 */
	protected Map<String, Styles> createStylesMap() {
		return new HashMap<String, Styles>();
	}

	/**
	 * Sets whether the caches are kept between expansions.
	 * @param b <code>true</code> to keep the caches.
	 */
	public static void setForceCaching(boolean b) {
		// In spite of its name, this sets keepCaches, not the forceCaching field.
		keepCaches = b;
	}
	
	/**
	 * @return The cache of resolved references.
	 */
	public Map<String, ReferenceInfo> getReferenceInfoCache() {
		return referenceInfoCache;
	}

	@Override
	public void refreshRootClass() {
		updateRootExpandedClass(resolveAllTopicReferences);
	}

	/**
	 * Checks the value of the {@code editingContext} attribute.
	 */
	private static boolean isTrueValue(Object val){
		// Both a Boolean TRUE and the exact string "true" are accepted. Any other value, including
		// "TRUE", counts as false.
		return Boolean.TRUE.equals(val) || "true".equals(val);
	}

}
