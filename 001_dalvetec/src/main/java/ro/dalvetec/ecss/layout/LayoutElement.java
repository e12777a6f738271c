package ro.dalvetec.ecss.layout;

/**
 * The layout box of an element: where it stands among the boxes of its parent and its size.
 */
public interface LayoutElement {
  /**
   * @return The index of the box among the boxes of its parent.
   */
  int getLayoutIndex();

  /**
   * @return The width of the box.
   */
  int getWidth();

  /**
   * @return The height of the box.
   */
  int getHeight();
}
