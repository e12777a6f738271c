package ro.dalvetec.ui;

/**
 * The default colors.
 */
public enum DefaultColors {
  /**
   * error.
   */
  ERROR,
  /**
   * info.
   */
  INFO,
  /**
   * warning.
   */
  WARNING;
}
