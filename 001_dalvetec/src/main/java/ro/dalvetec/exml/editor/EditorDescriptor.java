package ro.dalvetec.exml.editor;

import ro.dalvetec.basic.io.NonCloseableReader;
import java.net.URL;

/**
 * Describes the document of an editor: its location, content type and content.
 */
public interface EditorDescriptor {

  /**
   * @return A reader of the current content of the document.
   */
  NonCloseableReader createReader();

  /**
   * @return The content type of the document.
   */
  String getContentType();

  /**
   * @return The location of the document.
   */
  URL getEditorLocation();

  /**
   * @return <code>true</code> for a new document that was not saved yet.
   */
  boolean isNewDocument();
}
