package ro.dalvetec.ui.treetable.model;

/**
 * The tree comparators.
 */
public enum TreeComparators {
  /**
   * natural order.
   */
  NATURAL_ORDER;
}
