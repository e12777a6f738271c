package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.EditorPage;

/**
 * The multi page editor.
 */
public interface MultiPageEditor {

  /**
   * Returns the current page.
   */
  EditorPage getCurrentPage();
}
