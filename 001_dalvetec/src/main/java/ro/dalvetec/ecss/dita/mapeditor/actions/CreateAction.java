package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;

/**
 * The create action.
 */
public class CreateAction {
  /** The map tree. */
  private MapTree mapTree;

  /**
   * Constructor.
   */
  public CreateAction(MapTree mapTree) {
    this.mapTree = mapTree;
  }
}
