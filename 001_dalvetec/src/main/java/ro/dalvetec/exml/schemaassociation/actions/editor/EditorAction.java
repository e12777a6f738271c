package ro.dalvetec.exml.schemaassociation.actions.editor;

/**
 * The editor action.
 */
public class EditorAction {
  /** The action available. */
  private boolean actionAvailable;

  /**
   * Perform action.
   */
  public void performAction() {
    // W6 TODO
  }

  /**
   * Is action available.
   * @return The action available.
   */
  public boolean isActionAvailable() {
    return actionAvailable;
  }
}
