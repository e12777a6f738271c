package ro.dalvetec.io;

/**
 * Receives the progress of a long operation.
 */
public interface ProgressListener {

  /**
   * The operation progressed.
   *
   * @param event The progress event.
   */
  void change(ProgressEvent event);

  /**
   * The operation now works on another detail.
   *
   * @param detailsMessage The message describing it.
   */
  void changeDetailsMessage(String detailsMessage);

  /**
   * The operation ended.
   */
  void done();
}
