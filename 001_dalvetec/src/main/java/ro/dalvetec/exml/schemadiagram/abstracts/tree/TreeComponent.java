package ro.dalvetec.exml.schemadiagram.abstracts.tree;

import java.util.List;

/**
 * The tree component.
 */
public interface TreeComponent<N> {
  /**
   * Get root view.
   * @return The root view.
   */
  Object getRootView(); /*W6?*/

  /**
   * Get selected paths contain recursive views.
   * @return The selected paths contain recursive views.
   */
  Object getSelectedPathsContainRecursiveViews(); /*W6?*/

  /**
   * Get selected paths.
   * @return The selected paths.
   */
  List<List<N>> getSelectedPaths();
  /**
   * Get view for node.
   * @param object The object.
   * @param nodeToDelete The node to delete.
   * @param flag The flag.
   * @return The view for node.
   */
  Object getViewForNode(Object object, N nodeToDelete, boolean flag); /*W6?*/
  /**
   * Get expanded path indices.
   * @param object The object.
   * @return The expanded path indices.
   */
  Object getExpandedPathIndices(Object object); /*W6?*/
}
