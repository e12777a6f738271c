package ro.dalvetec.ui.application;

/**
 * A refresh that runs later, and can be cancelled before.
 */
public interface RefreshJob {

  /**
   * Cancels the refresh.
   */
  void cancel();
}
