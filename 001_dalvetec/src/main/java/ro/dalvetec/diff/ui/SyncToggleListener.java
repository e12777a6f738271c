package ro.dalvetec.diff.ui;

/**
 * Listener for the synchronization toggle.
 */
public interface SyncToggleListener {

  /**
   * Called when the toggle changes.
   * @param sync The new toggle state.
   */
  public void onToggle(boolean sync);

}
