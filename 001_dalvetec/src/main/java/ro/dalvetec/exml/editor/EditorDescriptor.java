package ro.dalvetec.exml.editor;

import java.io.Reader;

/**
 * The editor descriptor.
 */
public interface EditorDescriptor {

  /**
   * Creates a reader.
   */
  Reader createReader();

  /**
   * Returns the content type.
   * (1 calls, e.g. if (ed.getContentType().equals("text/yaml")) {)
   */ /*FIX*/
  String getContentType();

  /**
   * Returns the editor location.
   */
  boolean getEditorLocation();

  /**
   * Tells whether new document.
   */
  boolean isNewDocument();
}
