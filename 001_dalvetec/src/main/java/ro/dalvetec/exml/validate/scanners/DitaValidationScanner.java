package ro.dalvetec.exml.validate.scanners;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.conditions.ProfileConditionsProvider;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DitaContentChecker;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.ecss.dita.extensions.KeyScopeHolder;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.MapChecker2;
import ro.dalvetec.ecss.dita.map.checker.ReferenceChecker;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitavalUrlHelper;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScopeContextAware;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.FilterInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * <p>
 * XML with DITA content checking scanner.
 * </p>
 */
@SuppressWarnings("serial")
public class DitaValidationScanner extends AbstractScanner {

  /**
   * LOGGER for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DitaValidationScanner.class
      .getName());

  /**
   * Provides the context for the validation. Looks like {@link KeyScopeContextAware} or {@link EditingSessionContext}.
   */
  private Object editingContext;

  /**
   * Constructor.
   * 
   * @param editingContext Provides the context for the validation. Looks like {@link KeyScopeContextAware} or {@link EditingSessionContext}.
   */
  public DitaValidationScanner(Object editingContext) {
    super();
    this.editingContext = editingContext;
  }

  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getCapabilities()
   */
  @Override
  protected long getCapabilities() {
    return 64;
  }
  
  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#scan(java.lang.String, java.io.Reader,
   *          int, int)
   */
  @Override
  protected List<DocumentPositionedInfo> scan(final String systemId, Reader input,
      int errorLevel, int severity) {
    ProgressMonitor.scanStarted(getEngineName(), systemId, null);
    final List<DocumentPositionedInfo> problems = new ArrayList<DocumentPositionedInfo>();
    // The content is read twice, once to detect a topic and once to validate it. So it must be
    // rewindable and must not be closed by the first reader. Readers that are already
    // NonCloseableReader are used as they are.
    if (!(input instanceof NonCloseableReader)) {
      input = new NonCloseableOverRewindableReader(new RewindableReader(input));
    }
    final NonCloseableReader reader = (NonCloseableReader) input;
    if (DitaContentChecker.isDitaTopic(systemId, () -> reader)) {
      // isDitaTopic has consumed part of the stream, so rewind before the checker reads from the
      // start.
      reader.rewind();
      ReportSink reportSink = new ReportSink() {
        
        private Set<DocumentPositionedInfo> seen = new HashSet<DocumentPositionedInfo>();

        @Override
        public boolean isEnabled() {
          return false;
        }

        @Override
        public void reportError(DocumentPositionedInfo problem) {
          // Xerces problems are dropped. So are problems reported on any other system ID, such as
          // referenced files. Duplicates are collapsed through the seen set, which relies on the
          // equals and hashCode of DocumentPositionedInfo.
          if (!"Xerces".equals(problem.getEngineName())) {
            // Keep only the problems reported on this systemId, each one once.
            if (Equaler.verifyEquals(systemId, problem.getSystemID())) {
              problem.setEngineName(DitaValidationScanner.this.getEngineName());
              if (!seen.contains(problem)) {
                seen.add(problem);
                problems.add(problem);
              }
            } 
          }
        }
        
        // Warnings and registered URLs are ignored; only errors reach the result list.
        @Override
        public void reportWarning(DocumentPositionedInfo supplied) {
        }
        
        @Override
        public void registerUrl(URL ref) {
        }
      };
     
      try {
        // The system ID must be an absolute URL. A malformed one is logged as an error, and the
        // checker never runs.
        URL url = new URL(systemId);
        CheckerOptions options = createCheckerOptions();
        options.setReporter(reportSink);
        options.setDitaDocument(createDitaContext(url));

        ElementFilter filter = createValidator(options);
        // Only a DitavalFilter gets the sink. Problems it reports then go through the same engine
        // and system ID filtering as checker errors.
        if( filter instanceof DitavalFilter )
          ((DitavalFilter)filter).setProblemHandler(options.getReporter());
        
        runValidation(url, reader, options, filter);
      } catch (MalformedURLException e1) {
        LOG.error(String.valueOf(e1), e1);
      }  catch (IOException | SAXException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(String.valueOf(e), e);
        }
      }
    }
    else {
      // Anything that is not a DITA topic gets one error with no location, naming this engine as
      // incompatible with the document type.
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          MessageFormat.format(
              ScenarioException.getString("Validation_engine_not_compatible_with_document_type"),
              getEngineName())));
      
    }
    ProgressMonitor.scanFinished(problems.size());
    // Returns null when empty, like the other scanners.
    return problems.isEmpty() ? null : problems;
  }

  /**
   * Called to run the validation.
   * 
   * @param url The URL of the checked document.
   * @param reader The reader for the content of the document.
   * @param options The options used in the validation.
   * @param filter Condition filter.
   * 
   * @throws IOException Not expected.
   * @throws SAXException Not expected.
   */
  private void runValidation(URL url, Reader reader, CheckerOptions options, ElementFilter filter)
      throws IOException, SAXException {
    // The shared check cache is reset, so data from an earlier run is not used for this one.
    DitaCheckCache.getInstance().reset();
    LinkedHashMap keydefs = new LinkedHashMap<>();
    LinkedHashMap keyrefs = new LinkedHashMap<>();
    HashMap idrefs = new HashMap<>();
    Set<String> ids = null;
    // Ids are collected only when the options are fixed; otherwise null is passed to the checker.
    if (options.isFixed()) {
      ids = new HashSet<String>();
    }

    InputSource inputSource = new InputSource(reader);
    inputSource.setSystemId(url.toExternalForm());
    // The parser cache is borrowed from the pool and always returned in the finally block, even
    // when validation throws.
    ParserCache parserCache = ParserPool.getInstance().acquire();
    try {
      MapChecker2 mapChecker = new MapChecker2(
          inputSource, options, filter, new HashSet<String>(), null, null,
          keydefs, keyrefs, idrefs, ids,
          new HashMap<>(),
          parserCache, null, DitaCheckCache.getInstance().forUrl(url.toExternalForm()), null, buildKeyScopeStack(url),
          null, null, true
          ) {
        @Override
        protected boolean reportsErrors() {
          // The system property is read on each call. Setting it to "true" turns off error
          // reporting for the advanced topic checks without a restart.
          return !"true".equals(System.getProperty("com.valtevik.disable.advanced.topic.validation.checks"));
        }};
      mapChecker.setJing(true);
      mapChecker.validate();
      
      
      
      // References are checked only if the topic contained topic references. Key references are
      // first resolved against the collected id references.
      if (!mapChecker.getTopicRefs().isEmpty()) {
        // check the references on the found key definitions and topicref resources
        ReferenceChecker.checkMapReferences(url, options,
            keydefs,
            DitaCheckCache.getInstance().resolveKeyRefs(keyrefs, idrefs),
            idrefs, null, options.getReporter());
      }
    }
    finally {
      ParserPool.getInstance().release(parserCache);
    }
  }

  /**
   * Create the Condition filter.
   * 
   * @param options The options.
   * 
   * @return Condition filter.
   */
  private ElementFilter createValidator(CheckerOptions options) {
    // The ditaval file is found through the context map URL. When it is null, the filter works
    // only from the conditions in the options.
    URL ditavalUrl = DitavalUrlHelper.getDitavalUrl(getContextUrl());
    ElementFilter filter = new DitavalFilter(
        ditavalUrl != null ? new InputSource(ditavalUrl.toString()) : null,
            options.getConditions(),
            false,
            Options.getInstance().getBooleanProperty("report.invalid.attr.vals.found.in.doc"), false);
    return filter;
  }
  
  /**
   * Called to build the key scope stack.
   * 
   * @param url The URL of the processed document.
   * 
   * @return The key scope stack.
   */
  private Stack<Set<String>> buildKeyScopeStack(URL url) {
    Stack<Set<String>> ks = null;
    // Priority order: the session's "KeyscopeStack" attribute if it is a String, then the key
    // scope context, then the holder's current stack, then an empty stack. The result is never
    // null.
    if (this.editingContext instanceof EditingSessionContext) {
      Object attribute = ((EditingSessionContext) this.editingContext).getAttribute("KeyscopeStack");
      if (attribute instanceof String) {
        ks = KeyInfoResolver.parseKeyScopeStack((String) attribute);
      }
    }
    if (ks == null && this.editingContext instanceof KeyScopeContextAware) {
      // Build the key scope stack from the editing context. 
      KeyScopeData keyScopeData = createDitaContext(url);
      if (keyScopeData != null) {
        // Get the key scope context from the editing context.
        KeyScope keyScopeContext = ((KeyScopeContextAware) this.editingContext).getKeyScopeContextProvider();
        if (keyScopeContext != null) {
          ks = keyScopeContext.createStack(keyScopeData.getUrlKeyScopes(), new HashSet<String>());
        }
      }
    }
    
    if (ks == null) {
      ks = KeyScopeHolder.getCurrentStack();
    }
    if (ks == null) {
      ks = new Stack<Set<String>>();
    }
    return ks;
  }

  /**
   * Provide a way to get the context for validation.
   * @param url 
   * 
   * @return {@link KeyScopeData}.
   */
  private KeyScopeData createDitaContext(URL url) {
    // Fallback order: the session's context key manager, then the global key resolver, then empty
    // key scope data. The result is never null.
    KeyScopeData editingData = null;
    if (this.editingContext instanceof EditingSessionContext) {
      // Get the context key manager from the editing session.
      ContextKeyManager contextKeyManager = ((EditingSessionContext) this.editingContext).getContextKeyManager();
      if (contextKeyManager != null) {
        editingData = new KeyScopeData(contextKeyManager, url);
      }
    } 
    if (editingData == null) {
      KeyScopeProvider resolver = KeyRefContext.getResolver();
      if (resolver != null) {
        editingData = new KeyScopeData(resolver, url);
      } else {
        editingData = new KeyScopeData();
      }
    }
    return editingData;
  }

  /**
   * @return URL for which the context will be solved. If null this scanner is alone over a DITA map. 
   */
  private URL getContextUrl() {
    // With a context key manager, keys resolve through it, so no map URL is returned.
    if (this.editingContext instanceof EditingSessionContext &&
        ((EditingSessionContext) this.editingContext).getContextKeyManager() != null) {
      // No context URL needed when having the context key manager.
      return null;
    }
    KeyScopeProvider resolver = KeyRefContext.getResolver();
    if (resolver != null) {
      return resolver.getMapUrl();
    }
    return null;
  }
  
  /**
   * @see ro.dalvetec.exml.validate.AbstractScanner#getEngineName()
   */
  @Override
  protected String getEngineName() {
    return "DITA Validation";
  }
  
  /**
   * Create an instance of the conditional profiling attribute provider.
   *  
   * @return Conditions, or <code>null</code> when there is no current document type.
   */
  private static ProfileConditionsProvider createProfileConditions() {
    ProfileConditionsProvider result = null;
    DocumentTypePO currentDocumentType = DitaElementUtil.getCurrentDocumentType();
    if (currentDocumentType != null) {
      // Conditions are loaded lazily on the first call and then cached. The flag, rather than a
      // null check, keeps a null result from being queried again.
      result = new ProfileConditionsProvider() {
        private boolean first = true; 
        private List<ProfileConditionInfoPO> conditions = null;
        @Override
        public List<ProfileConditionInfoPO> getConditions() {
          if (first) {
            first = false;
            conditions = ProfileConditions.getProfileConditions(currentDocumentType.getName(), null, KeyRefContext.getResolver(), null);
          }
          return conditions;
        }};
    }
    
    return result;
  }

  /**
   * Create the Checker Options.
   * 
   * @return Checker Options.
   */
  private static CheckerOptions createCheckerOptions() {
    CheckerOptions options = new CheckerOptions(false,
        true,
        false,
        new ArrayList<FilterInfo>(),
        true,
        false,
        false,
        Options.getInstance().getBooleanProperty("report.invalid.attr.vals.found.in.doc"), 
        false,
        true,
        false,
        false,
        false,
        false,
        false,
        createProfileConditions(), 
        null);
    // These three flags are forced off after construction, whatever the constructor arguments set.
    options.setKeyrefCheck(false);
    options.setAcceptAll(false);
    options.setEnabled(false);
    return options;
  }
}
