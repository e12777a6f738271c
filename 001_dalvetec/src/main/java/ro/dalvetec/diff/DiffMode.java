package ro.dalvetec.diff;

/**
 * Diff mode.
 */
public enum DiffMode {
  /**
   * Document compare mode.
   */
  COMPARE,
  /**
   * Preview mode.
   */
  PREVIEW,
  /**
   * External document compare mode.
   */
  COMPARE_EXTERNAL
}
