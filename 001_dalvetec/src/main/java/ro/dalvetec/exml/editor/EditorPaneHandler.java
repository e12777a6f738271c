package ro.dalvetec.exml.editor;

import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;

/**
 * Handles the pane of the editor tabs of the DITA Maps Manager: the map whose tab the user selects
 * becomes the selected map of the manager, so its listeners (the map actions, the key scopes) follow
 * the tabs.
 */
public class EditorPaneHandler implements EditorPaneListener {

  /**
   * The DITA Maps Manager.
   */
  private final DitaMapsManager ditaMapsManager;

  /**
   * Creates the editor pane handler.
   *
   * @param ditaMapsManager The DITA Maps Manager whose pane is handled.
   */
  public EditorPaneHandler(DitaMapsManager ditaMapsManager) {
    this.ditaMapsManager = ditaMapsManager;
  }

  /**
   * Selects the map of the tab in the manager.
   *
   * @see ro.dalvetec.exml.editor.EditorPaneListener#editorTabSelected(EditorPageHost)
   */
  @Override
  public void editorTabSelected(EditorPageHost editor) {
    if (editor != ditaMapsManager.getSelectedEditor()) {
      ditaMapsManager.setSelectedEditor(editor);
    }
  }
}
