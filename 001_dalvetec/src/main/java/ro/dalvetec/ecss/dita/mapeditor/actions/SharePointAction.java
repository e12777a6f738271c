package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;

/**
 * The share point action.
 */
public class SharePointAction {
  /** The map tree. */
  private MapTree mapTree;

  /**
   * Constructor.
   */
  public SharePointAction(MapTree mapTree) {
    this.mapTree = mapTree;
  }

  /**
   * Update state.
   */
  public void updateState() {
  }
}
