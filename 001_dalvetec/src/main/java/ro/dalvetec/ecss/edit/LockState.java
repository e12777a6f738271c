package ro.dalvetec.ecss.edit;

/**
 * The lock state.
 */
public interface LockState {
  /**
   * Tells if locked.
   */
  boolean isLocked();
}
