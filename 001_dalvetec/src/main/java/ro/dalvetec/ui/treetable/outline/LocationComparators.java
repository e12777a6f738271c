package ro.dalvetec.ui.treetable.outline;

/**
 * The location comparators.
 */
public enum LocationComparators {
  /**
   * alphabetical.
   */
  ALPHABETICAL;
}
