package ro.dalvetec.exml.schemadiagram.abstracts.tree;

import java.util.List;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaView;

/**
 * A component showing a tree of schema views, from which nodes are copied or dragged.
 *
 * @param <N> The type of the schema nodes.
 */
public interface TreeComponent<N> {
  /**
   * @return The root view.
   */
  SchemaView<N> getRootView();

  /**
   * @return <code>true</code> if a selected view is recursive.
   */
  boolean getSelectedPathsContainRecursiveViews();

  /**
   * @return The paths of nodes, from the root, of the selected views.
   */
  List<List<N>> getSelectedPaths();

  /**
   * @param view The view to search from.
   * @param node The node.
   * @param checkDeep <code>true</code> to search also the child views not built yet.
   * @return The view of the node, or <code>null</code>.
   */
  SchemaView<N> getViewForNode(SchemaView<N> view, N node, boolean checkDeep);

  /**
   * @param rootView A view.
   * @return The index paths, from the view, of the expanded views below it.
   */
  List<int[]> getExpandedPathIndices(SchemaView<N> rootView);
}
