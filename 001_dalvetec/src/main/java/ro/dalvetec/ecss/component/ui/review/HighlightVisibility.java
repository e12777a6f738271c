package ro.dalvetec.ecss.component.ui.review;

import ro.dalvetec.ecss.highlights.Range;

/**
 * The highlight visibility.
 */
public interface HighlightVisibility {
  /**
   * Tells if displayed.
   */
  boolean isDisplayed(Range h);
}
