package ro.dalvetec.ecss.dita.mapeditor.actions.favorites;

import ro.dalvetec.ecss.dita.mapeditor.actions.ActionWithCallbacks;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.EditorPageHost;

/**
 * The DITA Maps Manager's "Close" of the map (in the menu of the map's own node): closes the map
 * in the DITA Maps Manager, asking first to save its changes.
 */
public class FavoritesAction extends ActionWithCallbacks {
  /** The map tree. */
  private final MapTree mapTree;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   */
  public FavoritesAction(MapTree mapTree) {
    super(mapTree, "Close", "DITA_Maps_Manager", null);
    this.mapTree = mapTree;
  }

  /**
   * Closes the map's editor.
   */
  @Override
  protected void performAction() {
    EditorPageHost editor = mapTree.getMapEditor();
    if (editor != null && editor.getEditorManager() != null) {
      editor.getEditorManager().closeEditor(editor);
    }
  }

  /**
   * Enabled while the tree shows a map.
   */
  @Override
  protected void updateState() {
    setEnabled(mapTree.getMapEditor() != null);
  }
}
