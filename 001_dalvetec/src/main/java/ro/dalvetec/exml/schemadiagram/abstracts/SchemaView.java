package ro.dalvetec.exml.schemadiagram.abstracts;

import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * The schema view.
 */
public interface SchemaView<T> {
  /**
   * Set invalid.
   * @param flag The flag.
   */
  void setInvalid(boolean flag);

  /**
   * Get child count.
   * @return The child count.
   */
  boolean getChildCount();

  /**
   * Get children.
   * @return The children.
   */
  Object getChildren(); /*W6?*/

  /**
   * Get label.
   * @return The label.
   */
  String getLabel();

  /**
   * Reset child views.
   */
  void resetChildViews();

  /**
   * Set expanded.
   * @param flag The flag.
   */
  void setExpanded(boolean flag);

  /**
   * Is headerless.
   * @return The headerless.
   */
  boolean isHeaderless();

  /**
   * Get child at.
   * @param i The i.
   * @return The child at.
   */
  SchemaView getChildAt(int i);

  /**
   * Is expanded.
   * @return The expanded.
   */
  boolean isExpanded();

  /**
   * Is recursive.
   * @return The recursive.
   */
  boolean isRecursive();

  /**
   * Get node.
   * @return The node.
   */
  SchemaNode getNode();
}
