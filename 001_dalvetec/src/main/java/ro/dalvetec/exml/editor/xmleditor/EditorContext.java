package ro.dalvetec.exml.editor.xmleditor;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.stream.StreamSource;

import ro.dalvetec.basic.util.concurrent.Semaphore;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The document that transformation scenarios run on, as an editor or a command line run gives it:
 * its location and the sources of its content and of the style sheets and queries the scenarios
 * apply to it.
 */
public abstract class EditorContext {

  /**
   * Held while an operation that must not run with another one runs on the document.
   */
  private final Semaphore operationInProgressSemaphore = new Semaphore(1);

  /**
   * Returns the document type of the document.
   *
   * @return The document type; <code>null</code> here, as a document that no editor opened has
   *         none: editors give theirs.
   */
  public DocumentTypePO getDocumentType() {
    return null;
  }

  /**
   * Returns the location of the document.
   *
   * @return The location.
   */
  public abstract URL getEditorLocation();

  /**
   * Creates the source of an XML document a scenario reads.
   *
   * @param contentURL The location of the document.
   * @return The source.
   * @throws IOException When the document cannot be read.
   */
  public abstract StreamSource createXMLSource(URL contentURL) throws IOException;

  /**
   * Creates the source of the style sheet or query a scenario applies.
   *
   * @param contentURL The location of the style sheet or query.
   * @return The source.
   * @throws IOException When it cannot be read.
   */
  public abstract StreamSource createInstructionSource(URL contentURL) throws IOException;

  /**
   * Returns the semaphore held while an operation runs on the document.
   *
   * @return The semaphore of this context; editors give their own.
   */
  public Semaphore getOperationInProgressSemaphore() {
    return operationInProgressSemaphore;
  }
}
