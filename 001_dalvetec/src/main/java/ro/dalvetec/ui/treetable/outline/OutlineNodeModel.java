package ro.dalvetec.ui.treetable.outline;

import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * The tree of the nodes of a components outline.
 */
public interface OutlineNodeModel extends TreeModel {

  /**
   * @param sorters The levels of grouping and sorting, the first one outermost. Ignored by
   *                default.
   */
  default void setSorters(List<SortingFilter> sorters) {
    // No grouping by default.
  }

  /**
   * @param filterText The text the names of the nodes shown contain. Ignored by default.
   */
  default void setFilterText(String filterText) {
    // No filtering by default.
  }
}
