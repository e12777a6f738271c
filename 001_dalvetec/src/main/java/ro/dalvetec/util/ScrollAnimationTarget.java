package ro.dalvetec.util;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * A component scrolled by {@link ScrollAnimator}.
 */
public interface ScrollAnimationTarget {

  /**
   * @param rect The area to make visible.
   */
  void scrollRectToVisible(Rectangle rect);

  /**
   * @return The visible area.
   */
  Rectangle getVisibleRect();

  /**
   * @return The area visible at the start of the animation.
   * @throws Exception If it cannot be computed (then nothing is scrolled).
   */
  Rectangle getStartRectangle() throws Exception;

  /**
   * @return The area visible at the end of the animation.
   * @throws Exception If it cannot be computed (then nothing is scrolled).
   */
  Rectangle getEndRectangle() throws Exception;
}
