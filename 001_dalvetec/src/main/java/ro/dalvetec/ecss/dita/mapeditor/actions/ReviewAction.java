package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The review action.
 */
public class ReviewAction {
  /**
   * Update state.
   */
  public void updateState() {
  }
}
