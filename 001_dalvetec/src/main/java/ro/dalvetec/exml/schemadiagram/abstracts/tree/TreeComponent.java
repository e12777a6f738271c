package ro.dalvetec.exml.schemadiagram.abstracts.tree;

import java.util.List;

/**
 * The tree component.
 */
public interface TreeComponent<T> {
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
}
