package ro.dalvetec.ecss.component.ui.author.actions.review.reply;

import ro.dalvetec.ecss.highlights.Range;

/**
 * The highlight reply util.
 */
public class HighlightReplyUtil {
  /**
   * Resolve reply target.
   */
  public static Range resolveReplyTarget(Object value, Range range) {
    return null;
  }
}
