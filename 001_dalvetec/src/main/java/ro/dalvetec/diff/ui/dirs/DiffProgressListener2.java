package ro.dalvetec.diff.ui.dirs;

/**
 * Told about the progress of a directory comparison.
 */
public interface DiffProgressListener2 {

  /**
   * One more file was compared.
   */
  void stepDone();
}
