package ro.dalvetec.exml.editor;

/**
 * Listens to the pane of the editor tabs of an editor manager.
 */
public interface EditorPaneListener {

  /**
   * The user selected the tab of an editor in the pane.
   *
   * @param editor The editor of the selected tab, <code>null</code> when no tab is left.
   */
  void editorTabSelected(EditorPageHost editor);
}
