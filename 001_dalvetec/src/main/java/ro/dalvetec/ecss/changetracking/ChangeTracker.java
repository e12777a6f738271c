package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.ecss.highlights.Range;

/**
 * The change tracker.
 */
public interface ChangeTracker {
  /**
   * Gets the highlight at.
   */
  Range getHighlightAt(int value);
}
