package ro.dalvetec.io;

/**
 * Told when the user cancels an operation shown in a progress dialog, and when it ends.
 */
public interface ProgressCallback {

  /**
   * The user canceled the operation.
   */
  void onCancel();

  /**
   * The operation started.
   */
  default void onStart() {
  }

  /**
   * The operation ended. By default calls {@link #onFinish()}.
   */
  default void onDone() {
    onFinish();
  }

  /**
   * The operation ended. By default calls {@link #onComplete()}.
   */
  default void onFinish() {
    onComplete();
  }

  /**
   * The operation ended. By default calls {@link #onClose()}.
   */
  default void onComplete() {
    onClose();
  }

  /**
   * The progress dialog closed.
   */
  default void onClose() {
  }

  /**
   * Lets the operation's tracker ask this callback: canceling the tracker's dialog then calls
   * {@link #onCancel()}.
   *
   * @param tracker The tracker.
   */
  default void attachTo(ProgressTrackerInterface tracker) {
    if (tracker instanceof ProgressTrackerStarter) {
      ((ProgressTrackerStarter) tracker).setCallback(this);
    } else if (tracker instanceof ProgressDialog) {
      ((ProgressDialog) tracker).setCallback(this);
    }
  }
}
