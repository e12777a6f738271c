package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The insert reference action.
 */
public class InsertReferenceAction {
  /** The map tree. */
  private MapTree mapTree;

  /** The map editor manager. */
  private MapEditorManager mapEditorManager;

  /** The dita map editor manager. */
  private DitaMapEditorManager ditaMapEditorManager;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public InsertReferenceAction(MapTree mapTree, MapEditorManager mapEditorManager, DitaMapEditorManager ditaMapEditorManager, boolean flag) {
    this.mapTree = mapTree;
    this.mapEditorManager = mapEditorManager;
    this.ditaMapEditorManager = ditaMapEditorManager;
    this.flag = flag;
  }
}
