package ro.dalvetec.db;

import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * A factory for editing display host objects 
 */
public interface DisplayFactory {
  /**
   * Returns a page host for the given type, page size and editability.
   */
  EditorPageHost createDisplay(int type, int rowsPerPage, boolean isEditable); 
}
