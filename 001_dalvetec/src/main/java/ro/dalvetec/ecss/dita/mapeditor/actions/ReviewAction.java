package ro.dalvetec.ecss.dita.mapeditor.actions;

import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;

/**
 * The review action.
 */
public class ReviewAction {
  /** The map tree. */
  private MapTree mapTree;

  /**
   * Constructor.
   */
  public ReviewAction(MapTree mapTree) {
    this.mapTree = mapTree;
  }

  /**
   * Update state.
   */
  public void updateState() {
  }
}
