package ro.dalvetec.ecss.component;

/**
 * The expansion listener.
 */
public interface ExpansionListener {
  /**
   * Was canceled.
   */
  boolean wasCanceled();

  /**
   * On progress.
   */
  void onProgress(String name);

  /**
   * Show layout message.
   */
  void showLayoutMessage();

  /**
   * Start progress.
   */
  void startProgress();
}
