package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The ieditor.
 */
public interface IEditor {

  /**
   * Returns the custom query parameters.
   * (1 calls, e.g. Object[] result = resolveWithCustomParams(key, openEditor.getCustomQueryParameters());)
   */ /*FIX*/
  Object getCustomQueryParameters();

  /**
   * Returns the editor location.
   */
  URL getEditorLocation();

  /**
   * Saves.
   */
  void save();
}
