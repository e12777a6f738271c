package ro.dalvetec.exml.editor;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.ecss.css.csstopdf.facade.EncodingDetectorFacade;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeSource;
import ro.dalvetec.exml.editor.xmleditor.ScenarioPropertySource;
import ro.dalvetec.io.ProgressCallback;

/**
 * A document that is not open in an editor, read from its location: its content, and the document
 * type it matches (from its root element when it may be loaded, else from its location alone).
 */
public class DocumentSource implements Descriptor, DocumentTypeSource, ScenarioPropertySource {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DocumentSource.class.getName());

  /**
   * The location of the document.
   */
  private final URL url;

  /**
   * <code>true</code> if the document may be read to find its document type.
   */
  private final boolean loadPossible;

  /**
   * <code>true</code> to report the reading of the document through
   * {@link #onProgress(URL, int, ProgressCallback)}.
   */
  private final boolean reportProgress;

  /**
   * The content, read once.
   */
  private String content;

  /**
   * Detects the document type, created on first use.
   */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor.
   *
   * @param url The location of the document.
   * @param loadPossible <code>true</code> if the document may be read to find its document type.
   * @param reportProgress <code>true</code> to report the reading of the document.
   */
  public DocumentSource(URL url, boolean loadPossible, boolean reportProgress) {
    this.url = url;
    this.loadPossible = loadPossible;
    this.reportProgress = reportProgress;
  }

  /**
   * Constructor of a document whose reading is not reported.
   *
   * @param url The location of the document.
   * @param loadPossible <code>true</code> if the document may be read to find its document type.
   */
  public DocumentSource(URL url, boolean loadPossible) {
    this(url, loadPossible, false);
  }

  /**
   * @see ro.dalvetec.document.LocationDescriptor#getEditorLocation()
   */
  @Override
  public URL getEditorLocation() {
    return url;
  }

  /**
   * @see ro.dalvetec.document.Descriptor#getContentType()
   */
  @Override
  public String getContentType() {
    return MimeTypeUtil.getContentType(url);
  }

  /**
   * Reads the document, in the encoding it declares; it is read once. An unreadable document reads
   * as empty.
   *
   * @see ro.dalvetec.document.Descriptor#createReader()
   */
  @Override
  public NonCloseableReader createReader() {
    synchronized (this) {
      if (content == null) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = EncodingDetectorFacade.createReader(url)) {
          char[] buf = new char[8192];
          int read;
          while ((read = reader.read(buf)) != -1) {
            text.append(buf, 0, read);
          }
        } catch (IOException e) {
          logger.warn("Cannot read " + url + ": " + e.getMessage(), e);
        }
        content = text.toString();
        if (reportProgress) {
          onProgress(url, content.length(), null);
        }
      }
    }
    return new NonCloseableStringReader(content);
  }

  /**
   * Called once the document was read, when its reading is reported.
   *
   * @param url The location of the document.
   * @param documentSize The number of characters read.
   * @param callback The callback of the progress, may be <code>null</code>.
   */
  protected void onProgress(URL url, int documentSize, ProgressCallback callback) {
    // Subclasses that show the progress override this.
  }

  /**
   * Returns the document type the document matches: from its root element when it may be read,
   * from its location alone otherwise.
   *
   * @return The document type, or <code>null</code> if none matches.
   */
  @Override
  public DocumentTypePO getDocumentType() {
    if (!loadPossible) {
      return DocumentTypeRepository.getInstance().getDocumentTypePO(null, null,
          url != null ? url.toExternalForm() : null, null, null, null, getContentType());
    }
    return getDocumentTypeProvider().getDocumentType();
  }

  /**
   * @see ro.dalvetec.exml.editor.xmleditor.ScenarioPropertySource#getCSSDescriptors()
   */
  @Override
  public CSSDescriptorPO[] getCSSDescriptors() {
    XmlEditorContext context = loadPossible ? getDocumentTypeProvider().getDocumentTypeContext() : null;
    return context != null ? context.getCSSDescriptors() : null;
  }

  /**
   * @return The provider of the document type, after detecting it.
   */
  private synchronized DocumentTypeProvider getDocumentTypeProvider() {
    if (documentTypeProvider == null) {
      documentTypeProvider = new DocumentTypeProvider(this);
      documentTypeProvider.loadDocumentType();
    }
    return documentTypeProvider;
  }
}
