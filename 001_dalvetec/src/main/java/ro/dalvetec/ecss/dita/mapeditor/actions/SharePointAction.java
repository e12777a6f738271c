package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The share point action.
 */
public class SharePointAction {
  /**
   * Update state.
   */
  public void updateState() {
  }
}
