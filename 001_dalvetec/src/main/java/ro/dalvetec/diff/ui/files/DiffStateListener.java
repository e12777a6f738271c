package ro.dalvetec.diff.ui.files;

/**
 * Told when the state of a comparison changes, such as its mode or its differences.
 */
public interface DiffStateListener {

  /**
   * The state changed.
   */
  void stateChanged();
}
