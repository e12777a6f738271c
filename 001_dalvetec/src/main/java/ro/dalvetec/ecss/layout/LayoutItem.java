package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The layout item.
 */
public interface LayoutItem {
  /**
   * Gets the box type.
   */
  int getBoxType();

  /**
   * Gets the height.
   */
  int getHeight();

  /**
   * Gets the node.
   */
  AuthorElement getNode();

  /**
   * Tells if visible.
   */
  boolean isVisible();
}
