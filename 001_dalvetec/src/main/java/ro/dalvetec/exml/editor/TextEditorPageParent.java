package ro.dalvetec.exml.editor;

/**
 * The text editor page parent.
 */
public interface TextEditorPageParent {

  /**
   * Adds an editor listener.
   * (1 calls, e.g. textEditorPageParent.addEditorListener(new EditorListenerAdapter() {)
   */ /*FIX*/
  void addEditorListener(EditorListener2 editorListener);
}
