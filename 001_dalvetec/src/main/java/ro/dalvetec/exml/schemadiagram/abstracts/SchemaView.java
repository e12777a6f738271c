package ro.dalvetec.exml.schemadiagram.abstracts;

import java.util.List;

/**
 * A view of a schema node in a schema diagram: a node of the tree of views that the diagram shows.
 *
 * @param <T> The type of the schema nodes.
 */
public interface SchemaView<T> {
  /**
   * Marks the layout of the view as changed (or as up to date).
   * @param flag <code>true</code> when the layout of the view must be computed again.
   */
  void setInvalid(boolean flag);

  /**
   * @return The number of child views.
   */
  int getChildCount();

  /**
   * @return The child views.
   */
  List<SchemaView<T>> getChildren();

  /**
   * @return The label of the view.
   */
  String getLabel();

  /**
   * Discards the child views, so that they are built again from the model.
   */
  void resetChildViews();

  /**
   * Expands or collapses the view.
   * @param flag <code>true</code> to expand.
   */
  void setExpanded(boolean flag);

  /**
   * @return <code>true</code> if the view shows no header.
   */
  boolean isHeaderless();

  /**
   * @param i The index.
   * @return The child view at the index.
   */
  SchemaView<T> getChildAt(int i);

  /**
   * @return <code>true</code> if the view is expanded.
   */
  boolean isExpanded();

  /**
   * @return <code>true</code> if the node of the view is also the node of one of its ancestor views.
   */
  boolean isRecursive();

  /**
   * @return <code>true</code> if the view repeats the node of an ancestor view: the same as
   * {@link #isRecursive()}.
   */
  boolean isCircularReference();

  /**
   * @return The schema node of the view.
   */
  T getNode();

  /**
   * @return The parent view, <code>null</code> for the root view.
   */
  SchemaView<T> getParentView();
}
