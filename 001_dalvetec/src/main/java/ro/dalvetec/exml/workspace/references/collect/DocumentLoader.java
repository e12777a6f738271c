package ro.dalvetec.exml.workspace.references.collect;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.ReferenceExpansionListener;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.builder.BuildException;
import ro.dalvetec.ecss.dom.builder.EcssDomLoader;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.URLStreamHandlerWithContextUtil;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.references.ErrorHandler;

/**
 * Loads a document by mocking much of its workings.
 */
public class DocumentLoader {

  private static final Logger LOG = LoggerFactory.getLogger(DocumentLoader.class);
  private URL url;
  /**
   * Rewindable so the same content can be read for document type detection through
   * DocumentDescriptor and then again from the start to build the document.
   */
  private RewindableReader reader;

  /**
   * Maps the integer severity of a DocumentPositionedInfo to a CollectingError severity. A value
   * outside 0..3 maps to null, and the error is then reported with a null severity.
   */
  private static final ImmutableMap<Integer, ro.dalvetec.exml.workspace.api.references.CollectingError.Severity> SEVERITY_MAP = ImmutableMap
      .of(
          2, ro.dalvetec.exml.workspace.api.references.CollectingError.Severity.ERROR,
          3, ro.dalvetec.exml.workspace.api.references.CollectingError.Severity.FATAL,
          0, ro.dalvetec.exml.workspace.api.references.CollectingError.Severity.INFO,
          1, ro.dalvetec.exml.workspace.api.references.CollectingError.Severity.WARNING);

  /**
   * Contructor
   * 
   * @param url           The URL of the document 
   * @param documentReader The reader of the document 
   */
  public DocumentLoader(URL url, Reader documentReader) {
    this.url = url;
    this.reader = new RewindableReader(documentReader);
  }

  /**
   * Loads the document
   * 
   * @param editorContext      The editor context which replicates what would
   *                           exist in an Author editor context
   * @param errorHandler       The error handler
   * 
   * @return an optional of {@link AuthorDocumentImpl}
   * 
   * @throws IOException      Errors during I/O.
   * @throws SAXException     Various errors encountering during parsing.
   */
  @SuppressWarnings("restriction") 
  public Optional<AuthorDocumentImpl> load(DocumentTypeProvider editorContext, ErrorHandler errorHandler)
      throws IOException, SAXException {
    CssResourceResolver cssResourceResolver = new CssResourceResolver(url, editorContext);
    List<CSSInputSource> cssInputSources = cssResourceResolver.getCssInputSources();

    // Without framework CSS the document is not parsed at all and no error reaches the handler;
    // the caller only gets an empty Optional.
    if (cssInputSources.isEmpty()) {
      // No CSS resources, so the document is not loaded.
      return Optional.empty();
    }

    // Works on a copy, so the resolver's list is left unchanged.
    List<CSSInputSource> cssInputSourcesForAssessment = addImageMapAreaStyle(cssInputSources);
    // The reader may already have been consumed during document type detection; rewinding makes
    // the build start at the first character.
    reader.rewind();
    UrlProvider urlProvider = createErrorReportingParser();
    // Forwards every positioned parser message to the caller's handler, with full detail text.
    urlProvider.addListener((int position, DocumentPositionedInfo dpi) -> {
      String message = dpi.asText(true, true, true, true, true, true);
      ro.dalvetec.exml.workspace.api.references.CollectingError.Severity mSeverity = SEVERITY_MAP.get(dpi.getSeverity());
      errorHandler.handleError(new CollectingErrorImpl(message, mSeverity));
    });

    AuthorDocumentImpl document = null;

    try {
      document = EcssDomLoader.buildDocumentWithGrammar(
          reader,
          url.toExternalForm(),
          cssInputSourcesForAssessment.toArray(new CSSInputSource[0]),
          urlProvider,
          null, null, null, null,
          null, null, null, null, true);

    } catch (BuildException e) {
      // Wrapped so that callers only need to handle IOException and SAXException.
      throw new IOException(e.getMessage(), e);
    }
    // May be null; createCssContext accepts a null bundle.
    ExtensionsBundle eb = editorContext.getEditorContext().getExtensionsBundle();
    AuthorDocumentControllerImpl authorDocumentControllerImpl = new AuthorDocumentControllerImpl(
        urlProvider, 0,
        null, () -> null,
        () -> eb, null, true, null, editorContext);
    authorDocumentControllerImpl.setDocument(document);
    // The listener is set before updateDocument, so the update runs with CSS references resolvable
    // against the document URL.
    ReferenceExpansionListener listener = createCssContext(eb, urlProvider, new AuthorAccessImpl(null, null, null, null, null, null, null, null, null));
    authorDocumentControllerImpl.setReferenceExpansionListener(listener);
    authorDocumentControllerImpl.updateDocument(document, true);
    return Optional.of(document);
  }

  /**
   * Creates a style rule that shows the image map areas.
   * 
   * @param cssInputSources the current css input sources.
   * 
   * @return A list with an extra {@link CSSInputSource} appended
   */
  private static List<CSSInputSource> addImageMapAreaStyle(List<CSSInputSource> cssInputSources) {
    List<CSSInputSource> cssInputSourcesForAssessment = new ArrayList<>(cssInputSources);
    // Uses the CSS word-match selector (~=) to force elements whose class list contains this token
    // to display as blocks; !important lets it win over framework stylesheets.
    InputSource source = new InputSource(new StringReader("*[class~=\"ut-d/area\"]{   display:block !important;}"));
    source.setURI("show-imagemap-area");
    CSSInputSource cssInputSource = new CSSInputSource(source, (byte) 0);
    cssInputSourcesForAssessment.add(cssInputSource);
    return cssInputSourcesForAssessment;
  }

  /**
   * Creates a CSS Expansion Listener. This listener is needed to resolve the URL
   * of css files
   * 
   * @param extensionsBundle Access bundle interface.
   * @param urlProvider      The provider which provides system-id.
   * @param authorAccessImpl access to editor
   * 
   * @return a listener, capable of expanding css urls.
   */
  private static ReferenceExpansionListener createCssContext(ExtensionsBundle extensionsBundle,
      UrlProvider urlProvider, AuthorAccess authorAccessImpl) {
    ReferenceExpander referenceExpander = new ReferenceExpander(urlProvider, authorAccessImpl);

    // A null bundle or a null resolver leaves the expander with only its default resolution.
    if (extensionsBundle != null) {
      AuthorReferenceResolver resolver = extensionsBundle.createAuthorReferenceResolver();

      if (resolver != null) {
        referenceExpander.addResolver(resolver);
      }
    }
    return referenceExpander;
  }

  /**
   * Every message is logged at error level whatever its severity, then passed on without a system
   * id.
   */
  private UrlProvider createErrorReportingParser() {
    return new UrlProvider(
        () -> URLStreamHandlerWithContextUtil.getInstance().toStrippedExternalForm(url)) {
      @Override
      public void reportMessage(int severity, int messageCode, String info) {
        LOG.error("error:" + info);
        super.reportMessageWithSystemId(severity, messageCode, info, null);
      }
    };
  }

  /**
   * Create editor context to be used by the loader.
   * 
   * @return The created editor context
   */
  DocumentTypeProvider createEditorContext() {
    // Shares the loader's rewindable reader. The readers it hands out are non-closeable, so
    // detection cannot close the stream the build still needs.
    Descriptor descriptor = new DocumentDescriptor(reader, url);
    DocumentTypeProvider documentTypeProvider = new DocumentTypeProvider(descriptor);
    documentTypeProvider.setDetectDocumentType(true);
    // The document type is detected now: the loader takes its style sheets and extensions.
    documentTypeProvider.loadDocumentType();
    return documentTypeProvider;
  }

  /**
   * Descriptor for the xml document
   */
  private static final class DocumentDescriptor implements Descriptor {
    private final RewindableReader reader;
    private final URL url;

    private DocumentDescriptor(RewindableReader reader, URL url) {
      this.reader = reader;
      this.url = url;
    }

    @Override
    public URL getEditorLocation() {
      return url;
    }

    @Override
    public String getContentType() {
      // always xml
      return "text/xml";
    }

    @Override
    public NonCloseableReader createReader() {
      return new NonCloseableOverRewindableReader(reader);
    }
  }

}
