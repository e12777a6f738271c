package ro.dalvetec.exml.editor;

/**
 * The autorecovery listener base.
 */
public class AutorecoveryListenerBase {

  /**
   * Creates the autorecovery listener base.
   */
  public AutorecoveryListenerBase(PerspectiveEditorManager perspectiveEditorManager) {
  }

  /**
   * Saves the recovery data.
   */
  public void saveRecoveryData() {
  }

  /**
   * Clears the recovery data.
   */
  public void clearRecoveryData() {
  }
}
