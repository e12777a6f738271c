package ro.dalvetec.exml.editor;

/**
 * The editor perspective listener.
 */
public class EditorPerspectiveListener {

  /**
   * Creates the editor perspective listener.
   */
  public EditorPerspectiveListener(PerspectiveEditorManager perspectiveEditorManager) {
  }
}
