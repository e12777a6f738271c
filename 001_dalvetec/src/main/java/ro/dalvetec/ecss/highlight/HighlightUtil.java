package ro.dalvetec.ecss.highlight;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The highlight util.
 */
public class HighlightUtil {
  /**
   * Tells if change highlight.
   */
  public static boolean isChangeHighlight(AuthorPersistentHighlight authorPersistentHighlight) {
    return false;
  }
}
