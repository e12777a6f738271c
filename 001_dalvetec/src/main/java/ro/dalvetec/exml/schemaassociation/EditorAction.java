package ro.dalvetec.exml.schemaassociation;

/**
 * The editor action.
 */
public class EditorAction {
  /**
   * Update enabled state.
   * @return The update enabled state.
   */
  public boolean updateEnabledState() {
    // W6 TODO
    return false;
  }

  /**
   * Perform action.
   */
  public void performAction() {
    // W6 TODO
  }
}
