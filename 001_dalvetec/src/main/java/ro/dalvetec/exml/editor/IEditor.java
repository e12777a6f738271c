package ro.dalvetec.exml.editor;

import java.net.URL;

import ro.dalvetec.basic.io.NonCloseableReader;
import java.util.Map;

/**
 * A real editor of a document, as the editor managers' handles resolve to.
 */
public interface IEditor {

  /**
   * Returns the custom query parameters the document was opened with.
   *
   * @return The parameters, by name.
   */
  Map<String, String> getCustomQueryParameters();

  /**
   * Returns the location of the edited document.
   *
   * @return The location.
   */
  URL getEditorLocation();

  /**
   * Saves the document.
   */
  void save();

  /**
   * Creates a reader of the current content of the document, modified or not.
   *
   * @return The reader; closing it rewinds it.
   */
  NonCloseableReader createReader();
}
