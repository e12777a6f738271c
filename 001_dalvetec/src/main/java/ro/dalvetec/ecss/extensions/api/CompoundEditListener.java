package ro.dalvetec.ecss.extensions.api;

/**
 * The compound edit listener: told when the edits of one operation start being grouped into one
 * undoable edit, and when that group ends or is cancelled. Each notification does nothing unless
 * overridden.
 */
public interface CompoundEditListener {
  /**
   * A compound edit started.
   */
  default void compoundEditStarted() {
    // Nothing by default.
  }

  /**
   * A compound edit ended.
   */
  default void compoundEditEnded() {
    // Nothing by default.
  }

  /**
   * A compound edit is about to be cancelled; its edits are still in the document.
   */
  default void beforeCompoundEditCancelled() {
    // Nothing by default.
  }

  /**
   * A compound edit was cancelled and its edits undone.
   */
  default void compoundEditCancelled() {
    // Nothing by default.
  }
}
