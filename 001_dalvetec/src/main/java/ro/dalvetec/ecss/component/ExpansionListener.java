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

  /**
   * Tells if blocking.
   */
  boolean isBlocking();

  /**
   * On expansion begin.
   */
  void onExpansionBegin();

  /**
   * On expansion end.
   */
  void onExpansionEnd();

  /**
   * On reference resolved.
   */
  void onReferenceResolved(String text);
}
