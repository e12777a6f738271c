package ro.dalvetec.io;

/**
 * Processing that a progress dialog starts and the user may cancel.
 */
public interface CancellableProcessing {

  /**
   * Called when the processing starts.
   */
  void prepare();

  /**
   * Called when the user cancels.
   */
  void cancel();
}
