package ro.dalvetec.exml.editor;

/**
 * The editor page2.
 */
public interface EditorPage2 {

  /**
   * Returns the editor.
   */
  Editor getEditor();

  /**
   * Returns the page host.
   */
  EditorPageHost getPageHost();
}
