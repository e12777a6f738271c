package ro.dalvetec.exml.editor;

import java.net.URL;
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
}
