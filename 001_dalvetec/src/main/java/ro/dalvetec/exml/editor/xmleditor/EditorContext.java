package ro.dalvetec.exml.editor.xmleditor;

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
}
