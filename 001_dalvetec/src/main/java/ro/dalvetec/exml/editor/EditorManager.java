package ro.dalvetec.exml.editor;

/**
 * The editor manager.
 */
public interface EditorManager<T> {

  /**
   * Finds the editor.
   */
  Editor findEditor(String text);

  /**
   * Returns the all ieditors.
   */
  Editor[] getAllIEditors();

  /**
   * Returns the current editor.
   */
  Editor getCurrentEditor();
}
