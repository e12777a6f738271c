package ro.dalvetec.ui.treetable;

/**
 * Handles the actions of a tree table (made by
 * {@link ApplicationTreeTable#createTableController()}).
 */
public interface TreeTableController {

  /**
   * @param expands <code>true</code> to expand the parents of the paths selected. Does nothing by
   *                default.
   */
  default void setExpandsSelectedPaths(boolean expands) {
    // Nothing by default.
  }
}
