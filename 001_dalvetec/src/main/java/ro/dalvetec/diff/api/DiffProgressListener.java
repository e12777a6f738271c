package ro.dalvetec.diff.api;

/**
 * Receives the progress of a comparison.
 */
public interface DiffProgressListener {

  /**
   * The comparison started.
   */
  void start();

  /**
   * The comparison progressed.
   *
   * @param event The progress information.
   */
  void update(DiffProgressEvent event);

  /**
   * The comparison finished, with or without success.
   */
  void finished();
}
