package ro.dalvetec.ecss.dom.builder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.FileSystemUtilBasic;
import ro.dalvetec.basic.io.IOStreamUtil;
import ro.dalvetec.basic.io.NonCloseableOverRewindableReader;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableReaderWrapper;
import ro.dalvetec.basic.io.ReaderInputStream;
import ro.dalvetec.basic.io.RewindableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.ModelState;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.component.WebappVariablesResolver;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorEtagManager;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.formatting.FormattingPreferences;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.content.ContentReaderProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.scanners.ParserPool;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.view.FontLoadInfo;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.io.SerializingReaderFactory;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.parser.ParserCache;

/**
 * Implementation for a loader for a XML document with default APIs for loading and validation.
 */
public final class AuthorDocumentLoader {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorDocumentLoader.class.getName());
  /**
   * Custom content encodings hints.
   */
  private final ArrayList<Object> encodingHints = new ArrayList<Object>();
  /**
   * Line separator found in the source document.
   */
  private String lineSeparator;
  /**
   * Controller with a loaded XML document.
   */
  private AuthorDocumentControllerImpl controller = null;
  /**
   * The system ID.
   */
  private URL systemId;

  /**
   * Constructor.
   *
   * @param systemId           System ID.
   * @param inputStream        Input stream.
   * @param stylesFilterWrapper Styles filter wrapper.
   *
   * @throws IOException Problems creating the document.
   */
  public AuthorDocumentLoader(
      URL systemId,
      Reader inputStream,
      StylesFilterWrapper stylesFilterWrapper) throws IOException {
    // With createComponents false, no CSS component is created and initializeDocument is never
    // called.
    this(systemId, inputStream, stylesFilterWrapper, false);
  }

  /**
   * Constructor.
   *
   * @param systemId           System ID.
   * @param inputStream        Input stream.
   * @param stylesFilterWrapper Styles filter wrapper.
   * @param createComponents   <code>true</code> to also create the CSS component.
   * @throws IOException Problems creating the document.
   */
  public AuthorDocumentLoader(
      URL systemId,
      Reader inputStream,
      StylesFilterWrapper stylesFilterWrapper,
      boolean createComponents) throws IOException {
    // Store the system id of the document.
    this.systemId = systemId;
    // At least one of the system id and the reader is required.
    if (systemId == null && inputStream == null) {
      throw new IOException("The system id and the document reader should not be null.");
    } else if (systemId == null) {
      // Only the local parameter is replaced. The systemId field stays null, so save and
      // createContentInputStream still throw for a document given only as a reader.
      systemId = URLUtil.correct(new File("untitled.xml"));
    }
    // Only a reader opened by this constructor is closed. A reader supplied by the caller is left
    // open.
    boolean needClose = false;
    try {
      if (inputStream == null) {
        // Encoding hints gathered here are kept in encodingHints and reused when the content is
        // turned back into bytes.
        inputStream = EncodingDetector.getInstance().createReader(
            systemId, null, "UTF8", this.encodingHints);
        // We have to close the reader since we create it.
        needClose = true;
      }
      // Use a NonCloseableReader to protect the given resource from getting closed.
      NonCloseableReader sourceReader = new NonCloseableOverRewindableReader(new RewindableReader(inputStream));
      // Get the line separator to use when creating the save stream.
      this.lineSeparator = detectLineSeparator(sourceReader);
      // Get a reader aware of the current location in the content.
      LocationAwareReader locationAwareReader = new LocationAwareReader(sourceReader, systemId);
      // Creating the editor consumes the reader through the location-aware wrapper, after line
      // separator detection has already read it.
      DocumentTypeProvider documentTypeProvider = StylesheetSupport.createEditor(locationAwareReader);
      UrlProvider urlProvider = new UrlProvider(systemId::toExternalForm);
      XmlEditorContext context = documentTypeProvider.getEditorContext();
      final ExtensionsBundle extensionsBundle = context.getExtensionsBundle();
      // The parser cache comes from a shared pool and is released in the finally block even when
      // the build fails.
      ParserCache parserCache = ParserPool.getInstance().acquireParserCache();
      try {
        // Build the document with the CSS.
        sourceReader.rewind();
        // The rewind above is needed because separator detection and editor creation already read
        // the content. The build must start again from the beginning.
        AuthorDocumentImpl authorDocument = EcssDomLoader.buildRecordedDocumentWithStyles(
            sourceReader, // The input stream.
            ETagDataRecord.ETAG_DATA_IRRELEVANT, // Irrelevant etag data.
            systemId.toExternalForm(),  // The system id of the document being built
            // Calculate the list of CSSs to be used.
            StylesheetSupport.getCssInputSources(systemId, documentTypeProvider),
            urlProvider,
            // The font provider.
            new DocumentFontProvider(),
            null,
            // Create the styles filter.
            StylesheetSupport.createStylesFilter(extensionsBundle, stylesFilterWrapper),
            null,
            new WebappVariablesResolver(documentTypeProvider, null, urlProvider),
            // Namespace-related information.
            DocumentTypeProvider.getExternalDTDInfo(context),
            parserCache,
            StylesheetSupport.createStylesDescriptor(systemId, documentTypeProvider),
            true,
            false, false, false, false).getDocument();

        // The content reader provider gets the controller through a lambda that reads the field
        // when called, so it sees the instance assigned here.
        controller = new AuthorDocumentControllerImpl(
            urlProvider,
            Options.getInstance().getIntegerProperty("undo.history.limit.v10.3"),
            null,
            () -> new XmlContentCompletionHandler(documentTypeProvider),
            () -> extensionsBundle,
            new ContentReaderProvider(locationAwareReader, () -> controller, new ModelState()),
            true,
            null,
            documentTypeProvider);
        // Initialize the controller with the built document.
        controller.setDocument(authorDocument);
        // Without this block the controller holds the document but has no reference expander, and
        // the document is not initialized.
        if (createComponents) {
          // Create the initial CSS component.
          ReferenceExpander stylesResolverCSS = StylesheetSupport.createCssComponent(
              urlProvider,
              extensionsBundle);

          controller.setReferenceExpander(stylesResolverCSS);
          controller.initializeDocument(authorDocument, true);
        }
      } catch (SAXException | BuildException ex) {
        // SAX and build failures are wrapped because the constructor declares only IOException.
        throw new IOException(ex);
      } finally {
        ParserPool.getInstance().releaseParserCache(parserCache);
      }
    } finally {
      // If the reader was opened here, it is closed even when loading fails.
      if (needClose) {
        inputStream.close();
      }
    }
  }

  /**
   * Detects the current line separator used in the current document.
   *
   * @param documentReader Document reader.
   * @return The line separator.
   */
  private static String detectLineSeparator(NonCloseableReader documentReader) {
    FormattingPreferences preferences = new FormattingPreferences();
    // The reader is drained only so the preferences can observe the line endings. Closing it at
    // the end of the block must leave the source readable for later passes, which is why the
    // source is wrapped as non-closeable.
    try (Reader saveStream = preferences.createDetectingReader(documentReader, 4, 100)) {
      while (saveStream.read() != -1) {
        // Move on.
      }
    } catch (IOException e) {
      // A failure is only logged. The separator is then whatever the preferences hold.
      if (logger.isDebugEnabled()) {
        logger.debug("Unable to detect current line separator: " + e.getMessage(), e);
      }
    }
    return preferences.getLineSeparator();
  }

  /**
   * Get the controller with a loaded XML document.
   *
   * @return Controller with a loaded XML document.
   */
  public AuthorDocumentControllerImpl getController() {
    return controller;
  }

  /**
   * Get a reader through which the content of the edited document may be read.
   * Use this reader for saving purposes.
   *
   * @return A document reader.
   */
  public NonCloseableReader createContentReader() {
    final AuthorDocumentImpl document = getController().getDocumentImpl();
    Options options = Options.getInstance();
    int indentSize = options.getIntegerProperty("editor.indent.size.v9.2");
    boolean useTabs = options.getBooleanProperty("editor.use.tabs");
    int lineWidth = options.getIntegerProperty("editor.line.width");
    // The separator detected at load time is passed on, so saving keeps the document's own line
    // endings.
    final DocumentSerializer serializer = new DocumentSerializer(
        document,
        indentSize,
        lineWidth,
        useTabs,
        lineSeparator);
    serializer.setExpandEmptyElements(false);
    SerializingReaderFactory serializingReaderFactory = new SerializingReaderFactory() {

      /**
       * @see ro.dalvetec.io.SerializingReaderFactory#writeContent(java.io.Writer)
       */
      @Override
      protected void writeContent(Writer w) throws IOException {
        // Line breaks are on, while indentation and empty-element expansion are off.
        serializer.serialize(w, false, true, false);
      }
    };

    // Get the reader from this custom serializing reader.
    return new NonCloseableReaderWrapper() {
      public Reader createWrappedReader() {
        return serializingReaderFactory
            .openReader("Author Document Builder Serializer (from " + Thread.currentThread().getName() + ")");
      }
    };
  }

  /**
   * Save the edited XML document to the file system.
   *
   * @throws IOException Saving the document failed.
   */
  public void save() throws IOException {
    // The field is null when the document was loaded from a reader with no system id.
    if (systemId != null) {
      AuthorDocument document = controller.getAuthorDocumentNode();
      AuthorEtagManager etagManager = controller.getAuthorEtagManager();
      URLConnection conn = URLUtil.openConnection(systemId, false);
      OutputStream os = null;
      // The content stream is created before the output is opened. It is closed in the finally
      // block even if opening the output fails.
      InputStream is = createContentInputStream();
      try {
        os = URLUtil.openOutputStream(conn, etagManager.getHeadersToSaveResource(document, false));
        FileSystemUtilBasic.copyInputStreamToOutputStream(is, os, false);
      } finally {
        IOStreamUtil.closeQuietly(is);
        if (os != null) {
          try {
            // The E-Tag record is updated only after the output closed without error. Any
            // Throwable raised here surfaces as an IOException.
            os.close();
            // Update E-Tag record for the opened document.
            ETagDataRecord eTagRecord = new ETagDataRecord(conn);
            etagManager.setEtagDataRecord(document, eTagRecord);
          } catch (Throwable e) {
            throw new IOException(e);
          }
        }
      }
    } else {
      throw new IOException("The save operation could not be performed because the system id is null.");
    }
  }

  /**
   * Create an input stream of the content of the edited XML document.
   *
   * @return An input stream of the content of the edited XML document.
   * @throws IOException Opening an input stream failed.
   */
  public InputStream createContentInputStream() throws IOException {
    if (systemId != null) {
      NonCloseableReader cr = createContentReader();
      // The Java encoding is taken from the header of the serialized content, using the hints
      // gathered while loading.
      return new ReaderInputStream(
          cr,
          EncodingDetector.getInstance().getJavaEncodingFromHeader(cr, encodingHints),
          false, // Autoflush.
          EncodingDetector.getInstance());
    } else {
      throw new IOException("The content input stream cannot be created because the system id is null.");
    }
  }

  /**
   * Get the computed styles of a node. These styles contains both inheritable and non inheritable properties.
   *
   * @param node An {@link AuthorNode}
   * @return The styles associated with that node.
   */
  public Styles getStyles(AuthorNode node) {
    Styles styles = null;
    // Only parent nodes get styles here. Other nodes, or a document without a style tree, yield
    // null.
    if (node instanceof AuthorParentNode) {
      AuthorParentNode authorParentNode = (AuthorParentNode) node;

      AuthorDocumentControllerImpl controller = getController();
      CssStyleTree cssStyleTree = controller.getDocumentImpl().getStyleTree();
      if (cssStyleTree != null) {
        styles = cssStyleTree.getStyles(authorParentNode);
      }
    }
    return styles;
  }

  /**
   * Get the line separator detected while load and used while save.
   *
   * @return The line separator.
   */
  String getLineSeparator() {
    return lineSeparator;
  }

  /**
   * Font provider returning a default host font.
   */
  private static final class DocumentFontProvider implements DefaultFontProvider {
    /**
     * @see ro.dalvetec.exml.view.DefaultFontProvider#registerAdditionalFonts(java.util.List)
     */
    @Override
    public String registerAdditionalFonts(List<FontLoadInfo> infoList) {
      // We don't need to load any additional fonts.
      return null;
    }

    /**
     * @see ro.dalvetec.exml.view.DefaultFontProvider#getHostFont()
     */
    @Override
    public Font getHostFont() {
      // A fixed host font is used, and no additional fonts are registered or mapped.
      return new Font("serif", 0, 16);
    }

    /**
     * @see ro.dalvetec.exml.view.DefaultFontProvider#getAdditionalRegisteredNativeFontName(java.lang.String)
     */
    @Override
    public String getAdditionalRegisteredNativeFontName(String fontName) {
      // We don't have any additional fonts.
      return null;
    }
  }
}
