package ro.dalvetec.exml.editor;

/**
 * The text editor page parent.
 */
public interface TextEditorPageParent {

  /**
   * Adds an editor listener.
   */
  void addEditorListener(EditorListener2 editorListener);
}
