/*
 * Loads a document into an author component chosen by the current document format and keeps that
 * component in scroll sync with the host. loadDocument converts the text through the format's
 * handler, then applyToController installs a reference resolver and loadIntoEditor parses the
 * stylesheet and document into the component. The ready flag, set after each load, gates the two
 * sync methods; those methods raise syncing and scrolling only while they run. Subclasses supply
 * the current and default formats and fill the controllers map.
 */
package ro.dalvetec.exml.editor.db.completion;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.w3c.css.sac.InputSource;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.css.CSSParser;
import ro.dalvetec.ecss.css.CssErrorHandler;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.ecss.css.StylesFactoryImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.extensions.AuthorExtensionState;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.exml.editor.DescriptorBuilder;
import ro.dalvetec.exml.editor.db.CaretLineInfo;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.PageAuthorTypeProvider;
import ro.dalvetec.exml.validate.scanners.ParserPool;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.CatalogPathResolver;
import ro.dalvetec.xml.parser.ParserCache;

public abstract class AbstractDocumentEditor implements ScrollSynchronizer {
 

  
  protected static final Translator translator;

  static {
    translator = I18nSupport.getTranslator();
  }
  
  /**
   * One component per format, filled by subclasses. Every method looks up the component for
   * getCurrentType(), so a format with no entry gives a null component.
   */
  protected final Map<DocumentFormat, AuthorComponent4> controllers = new EnumMap<DocumentFormat, AuthorComponent4>(
          DocumentFormat.class);
 
  protected URL documentUrl = null;
  
  protected String documentText = null;
  
  /**
   * Recomputed at the end of every loadDocument with non-null text; updateFromList and
   * syncToOffset do nothing, or only notify the host, while it is false.
   */
  protected boolean ready = false;
  
  protected DocumentTypeRegistry handlers = new DocumentTypeRegistry();
  
  protected MarkdownHost host; 
  
  /**
   * True only while updateFromList or syncToOffset is scrolling; finally blocks reset it even if
   * scrolling throws.
   */
  protected boolean syncing = false;
  
  /**
   * Set only by updateFromList, around list sync and scrolling, and reset in its finally block.
   */
  protected boolean scrolling = false;

  public AbstractDocumentEditor(MarkdownHost host) {
    this.host = host;
  }

  /**
   * A null text leaves every field unchanged, including ready. Conversion errors are added to the
   * caller's list and stop the load, but ready is still recomputed for whatever the component
   * holds.
   */
  public void loadDocument(URL baseURL, String text, List<DocumentPositionedInfo> errors) throws Exception {
    if (text != null) {
      documentUrl = baseURL;
      documentText = text;
      DocumentFormat currentFormat = getCurrentType();
      DocumentTypeHandler handler = handlers.getHandler(currentFormat);
      if (handler != null) {
          String result;
          try {
            // The base URL is passed in external form, or null, with image replacement and
            // embedding both requested.
            result = handler.convert(text, baseURL != null ? baseURL.toExternalForm() : null, true, true);
            applyToController(baseURL, result, currentFormat);
          } catch (ErrorListException e) {
            errors.addAll(e.getErrorList());
          }
      }
      ready = EditorUtil.isEditorReady(controllers.get(currentFormat));
    } 
  }
  
  protected abstract DocumentFormat getDefaultType();

  protected abstract DocumentFormat getCurrentType();

  /**
   * Needs a component registered for the format, because the component is used without a null
   * check. The resolver is installed before loadIntoEditor so the new document is parsed with it
   * in place.
   */
  private void applyToController(URL baseURL, String text, DocumentFormat currentFormat) throws Exception {
    AuthorComponent4 authorComponent = controllers.get(currentFormat);
    ReferenceExpansionListener listener = authorComponent.getController().getReferenceExpansionListener();
    // Setup the reference expansion listener.
    if (listener != null) {
      // The listener is reset on every load. A new resolver is set only when the handler has a
      // document type that yields one.
      listener.reset();
      DocumentTypeHandler handler = handlers.getHandler(currentFormat);
      if (handler != null) {
        DocumentTypePO documentTypePO = handler.getDocumentType();
        if (documentTypePO != null) {
          AuthorExtensionState state = new AuthorExtensionState(documentTypePO, baseURL);
          AuthorReferenceResolver reslover = state.createAuthorReferenceResolver();
          if (reslover != null) {
            listener.setReferenceResolver(reslover);
          }
        }
      }
    }
    loadIntoEditor(controllers.get(currentFormat), text, baseURL != null ? baseURL.toString() : null, currentFormat);
  }
  
  /**
   * Returns true when the load succeeds. On any exception it shows an empty fallback document,
   * re-enables updates and hides the loading state, then rethrows.
   */
  private boolean loadIntoEditor(AuthorComponent4 component, String text, String systemId, DocumentFormat currentFormat) throws Exception {
    // Setup the stylesheet
    DocumentTypeHandler handler = handlers.getHandler(currentFormat);
    boolean isOk = true;
    // Prepare system id
    String fakeSystemId = systemId != null ? systemId : "http://host/fake.xml";
    try {
      // Do not refresh the caret while loading
      component.setScrollCaretToVisible(false);
      // Set the fallback system id to system id
      final String fakeSystemIdF = fakeSystemId;
  
      // Disable component updates
      component.getController().setUpdatesEnabled(false);
     
      // Expand the editor variables in the stylesheet path and resolve it against the system id.
      String resolvedStylesheet = EditorVariables.expandEditorVariables(
              handler.getStyleSheetPath(), 
              fakeSystemIdF);
      // The expanded path is resolved through catalogs against the system id. If the catalog gives
      // no URL, the expanded path is used as it is.
      if (resolvedStylesheet != null) {
          URL resolvedURL = CatalogPathResolver.resolve(new URL(fakeSystemIdF), resolvedStylesheet, false, true);
          if (resolvedURL != null) {
            resolvedStylesheet = resolvedURL.toString();
          }
      }
      // The parsed stylesheet is cached on the handler. The registry's handlers are static, so
      // every editor using the same format parses it only once.
      ParsedStylesheet ps = handler.getStylesheet();
      if (ps == null) {
        List<CSSInputSource> inputSources = new ArrayList<CSSInputSource>();
        inputSources.add(new CSSInputSource(
                new InputSource(resolvedStylesheet), (byte) 0));
        ps = CSSParser.parseStylesheets(
                inputSources.toArray(new CSSInputSource[0]), 
                new UrlProvider(null), 
                false);
        handler.setStylesheet(ps);
      }
      // A fresh style tree is built on every load from the cached stylesheet and the component's
      // current style context.
      CssStyleTree styleTree = CSSParser.createStyleTree(
              component.getErrorHandler(),
              component.getHost(), null, null,
              component.getStyleContext(), new StylesFactoryImpl(), new CssErrorHandler(), 
              component.getResourceResolver(), true, ps, resolvedStylesheet);
      
      AuthorDocumentImpl doc = null;
      // Empty text is never parsed; the component gets the fallback document instead.
      if (!text.isEmpty()) {
        // Obtain a parser from the pool.
        ParserCache parserCache = ParserPool.getInstance().borrow();
        
        // The finally block returns the borrowed parser to the pool even when parsing fails.
        try {
          // Build the document.
          doc = EcssDomLoader.parseWithStylesheets(
                  new StringReader(text),
                  fakeSystemId, 
                  styleTree,
                  null,
                  parserCache,
                  null,
                  false,
                  null,
                  true);
        } finally {
          // Release the parser to parsers' pool.
          ParserPool.getInstance().release(parserCache);
        }
  
        // For DITA and LWDITA only, when the component has no extensions bundle, the source is
        // loaded through an author descriptor before the document is set.
        if (component.getAuthorExtensionsBundle() == null
            && (currentFormat == DocumentFormat.DITA || currentFormat == DocumentFormat.LWDITA)) {
          setupAuthorDescriptor(component, text);
        }
        component.setAuthorDocument(doc);
        setupDescriptor(component, text, systemId);
        // Discarding edits after the document is set means the load itself cannot be undone.
        component.getController().getUndoManager().discardAllEdits();
      } else {
        // Create the empty fallback document.
        component.setFallbackDocument(fakeSystemId);
      }
  
      // Show the opened document
      component.setLoading(false);
      // Update components
      component.getController().setUpdatesEnabled(true);
      
    } catch (Exception e) {
      // Create the empty fallback document.
      component.setFallbackDocument(fakeSystemId);
      // Show the fallback document and update components
      component.setLoading(false);
      component.getController().setUpdatesEnabled(true);
      
      isOk = false;
      throw e;
    } finally {
      // In any case restore the caret scrolling
      component.setScrollCaretToVisible(true);
    }
  
    return isOk;
  }
  
  /**
   * Applies only when the component's type provider is a PageAuthorTypeProvider. The descriptor
   * serves the text as text/xml and builds its location from the real system id, so a null or
   * malformed id gives a null location. The style context is then reattached and refreshed if it
   * needs it.
   */
  private static void setupDescriptor(final AuthorComponent4 component, final String text, final String systemId ) {
    if (component.getDocumentTypeProvider() instanceof PageAuthorTypeProvider) { 
      DescriptorBuilder builder = new DescriptorBuilder();
      builder.setDescriptor(new Descriptor() {
        
        @Override
        public URL getEditorLocation() {
          URL url = null;
          try {
            url = new URL(systemId);
          } catch (MalformedURLException e) {
            // nothing
          }
          return url;
        }
        
        @Override
        public String getContentType() {
          return "text/xml";
        }
        
        @Override
        public NonCloseableReader createReader() {
          return new NonCloseableStringReader(text);
        }
        
        @Override
        public Map<String, String> getCustomQueryParameters() {
          return null;
        }
      });
      ((PageAuthorTypeProvider)component.getDocumentTypeProvider()).setDescriptor(builder.build());
      component.getStyleSheet().setContext(component.getStyleContext());
      if (component.getStyleContext().needsRefresh()) {
        component.getStyleContext().refresh(true, true);
      }
    }
  }
        
  /**
   * The reader over the text is created once, and createReader returns that same instance on every
   * call, so all callers share one stream position.
   */
  private void setupAuthorDescriptor(final AuthorComponent4 component, String text) {
    StringReader reader = new StringReader(text);
    RewindableReader rewindableReader = new RewindableReader(reader);
    final NonCloseableOverRewindableReader nonCloseableReader = new NonCloseableOverRewindableReader(rewindableReader);
    DescriptorBuilder builder = new DescriptorBuilder();
    builder.setDescriptor(new Descriptor() {
      
      @Override
      public URL getEditorLocation() {
        return component.getAuthorAccess().getEditorAccess().getEditorLocation();
      }
      
      @Override
      public String getContentType() {
       
        return "text/xml";
      }
      
      @Override
      public NonCloseableReader createReader() {
        return (NonCloseableReader) nonCloseableReader;
      }
      
    });
    component.loadSource(builder.build().toSource());
  }

  public DocumentTypeRegistry getHandlers() {
    return handlers;
  }

  protected void setHandlers(DocumentTypeRegistry handlers) {
    this.handlers = handlers;
  }

  /**
   * Does nothing when no component is registered for the current format.
   */
  @Override
  public void setScrollSyncEnabled(boolean enabled) {
    DocumentFormat currentFormat = getCurrentType();
    AuthorComponent4 component = controllers.get(currentFormat);
    if (component != null) {
      component.setScrollSync(enabled);
      component.refresh();
    }
  }
  
  @Override
  public void updateFromList(List<CaretLineInfo> list, int lineNumber) {
    DocumentFormat currentFormat = getCurrentType();
    AuthorComponent4 component = controllers.get(currentFormat);
    if (ready) {
      scrolling  = true;
      syncing = true;
      try {
        AntNameUtil.syncFromList(list, component, host, DocumentFormat.HTML == currentFormat);
        int destLineNumber = findLine(lineNumber);
        if (destLineNumber != -1) {
          scrollTo(destLineNumber);
        }
      } finally {
        scrolling  = false;
        syncing = false;
      }
    }
  }
  
  @Override
  public void syncToOffset(int textOffset) {
    DocumentFormat currentFormat = getCurrentType();
    AuthorComponent4 component = controllers.get(currentFormat);
    if (ready) {
      // The HTML flag tells the mapper which format it maps. When the editor is not ready, the
      // host is told to sync without back-mapping instead.
      int destLineNumber = ScrollMapper.mapOffset(textOffset, component, DocumentFormat.HTML == currentFormat);
      if (destLineNumber != -1) {
        try {
          syncing = true;
          scrollTo(destLineNumber);
        } finally {
          syncing = false;
        }
      }
    } else {
      host.syncScrollWithoutBackmappingNeeded();
    }
  }
  
  
}
