package ro.dalvetec.ui.layout.metrics;

/**
 * The spacing.
 */
public enum Spacing {
  /**
   * hint indent.
   */
  HINT_INDENT;
}
