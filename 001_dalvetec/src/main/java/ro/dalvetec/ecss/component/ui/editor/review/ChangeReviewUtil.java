package ro.dalvetec.ecss.component.ui.editor.review;

import ro.dalvetec.ecss.highlights.Range;

/**
 * The change review util.
 */
public class ChangeReviewUtil {
  /**
   * Accept or reject change.
   */
  public static void acceptOrRejectChange(Object value, Range range, boolean flag) {
  }
}
