package ro.dalvetec.ecss.component.ui.tracking.actions;

import ro.dalvetec.ecss.highlights.Range;

/**
 * The change highlight actions.
 */
public class ChangeHighlightActions {
  /**
   * Remove change.
   */
  public static void removeChange(Object value, Range range, boolean flag) {
  }
}
