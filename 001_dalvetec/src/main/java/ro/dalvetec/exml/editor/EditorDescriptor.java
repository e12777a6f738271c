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
   */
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
