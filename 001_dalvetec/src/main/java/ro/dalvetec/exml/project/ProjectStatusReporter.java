package ro.dalvetec.exml.project;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.concurrent.Semaphore;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.MessagePresenter;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * A file of the project transformed with no editor open on it: it stands for the editor of the
 * file (its location, content and scenarios) and reports the transformation's failures to a
 * message presenter (the application, or the problems of a batch transformation).
 */
public class ProjectStatusReporter implements XmlEditorPanel {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ProjectStatusReporter.class.getName());

  /** Told of the failures. */
  private final MessagePresenter presenter;
  /** The file. */
  private final URL url;
  /** Runs the scenarios on the file. */
  private final XmlEditorTransformSupport transformationAssistant;
  /** The last status of the transformation, <code>null</code> before any. */
  private EditorStatus status;

  /**
   * A reporter of no file: it keeps the statuses it is told and tells them to no presenter (a
   * transformation status listener shows them through it).
   */
  public ProjectStatusReporter() {
    this(null, null, null);
  }

  /**
   * Constructor.
   *
   * @param presenter Told of the failures of the transformation.
   * @param url The file.
   * @param editorHost The editors of the project, saved before a transformation; may be
   * <code>null</code>.
   */
  public ProjectStatusReporter(MessagePresenter presenter, URL url, DitaMapEditorManager editorHost) {
    this.presenter = presenter;
    this.url = url;
    final Semaphore semaphore = new Semaphore(1);
    EditorContext context = new EditorContext() {
      @Override
      public URL getEditorLocation() {
        return ProjectStatusReporter.this.url;
      }

      @Override
      public StreamSource createXMLSource(URL contentURL) throws IOException {
        // The processor reads the content from the location given as system ID.
        return new StreamSource(URLUtil.correct(contentURL).toExternalForm());
      }

      @Override
      public StreamSource createInstructionSource(URL contentURL) throws IOException {
        return createXMLSource(contentURL);
      }

      @Override
      public Semaphore getOperationInProgressSemaphore() {
        return semaphore;
      }
    };
    this.transformationAssistant = new XmlEditorTransformSupport(this, context, editorHost);
  }

  /**
   * @return The reader of the file in its encoding, <code>null</code> if it cannot be read.
   */
  @Override
  public Reader createReader() {
    try {
      return EncodingDetector.getInstance().createReader(url, null,
          EncodingDetector.getInstance().getJavaEncodingFromExtension(url.toExternalForm()), new ArrayList());
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @return "XML": the project's files are transformed as XML documents.
   */
  @Override
  public String getDefaultScenarioType() {
    return "XML";
  }

  /**
   * @return <code>null</code>: with no editor the file has no document type.
   */
  @Override
  public DocumentTypePO getDocumentType() {
    return null;
  }

  /**
   * @return <code>null</code>: with no document type the file has no CSS.
   */
  @Override
  public CSSDescriptorPO[] getCSSDescriptors() {
    return null;
  }

  @Override
  public URL getEditorLocation() {
    return url;
  }

  @Override
  public XmlEditorTransformSupport getTransformationAssistant() {
    return transformationAssistant;
  }

  /**
   * Keeps the status; an error (severity 2 or more) is told to the presenter.
   *
   * @param editorStatus The status of the transformation.
   */
  @Override
  public void setStatus(EditorStatus editorStatus) {
    this.status = editorStatus;
    if (editorStatus != null && editorStatus.getSeverity() >= 2 && presenter != null) {
      presenter.showErrorMessage(editorStatus.getMessage());
    }
  }
}
