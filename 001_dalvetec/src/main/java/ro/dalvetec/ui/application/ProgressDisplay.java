package ro.dalvetec.ui.application;

/**
 * Shows the progress of a long operation (as the start of the application).
 */
public interface ProgressDisplay {

  /**
   * @param text     The step done.
   * @param progress The progress, from 0 to 100.
   */
  void setProgress(String text, int progress);
}
