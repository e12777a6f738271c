package ro.dalvetec.exml.editor.xmleditor;

import java.io.IOException;
import javax.xml.transform.stream.StreamSource;
import ro.dalvetec.basic.util.concurrent.Semaphore;

import java.net.URL;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The editor context.
 */
public class EditorContext {

  /**
   * Returns the document type.
   */
  public DocumentTypePO getDocumentType() {
    return null;
  }

  /**
   * Returns the editor location.
   */
  public URL getEditorLocation() {
    return null;
  }

  /**
   * Creates a xmlsource.
   */
  public StreamSource createXMLSource(URL contentURL) throws IOException {
    return null;
  }

  /**
   * Creates an instruction source.
   */
  public StreamSource createInstructionSource(URL contentURL) throws IOException {
    return null;
  }

  /**
   * Returns the operation in progress semaphore.
   */
  public Semaphore getOperationInProgressSemaphore() {
    return null;
  }
}
