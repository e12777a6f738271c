package ro.dalvetec.ecss.images.gallery;

import java.awt.Rectangle;

/**
 * Use this abstraction to check if a content item is visible on the screen.
 */
public interface VisibilityTest {
  /**
   * Check visibility.
   *
   * @param rect A rectangle describing the dimension and position.
   * @return true is visible.
   */
  boolean isVisible(Rectangle rect);
}
