package ro.dalvetec.exml.editor.xmleditor;

/**
 * The multi page editor.
 */
public interface MultiPageEditor {

  /**
   * Returns the current page.
   * (4 calls, e.g. editor.getCurrentPage().undo();)
   */ /*FIX*/
  Object getCurrentPage();
}
