package ro.dalvetec.ecss.layout;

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
  boolean getNode();

  /**
   * Tells if visible.
   */
  boolean isVisible();
}
