package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The highlight util.
 */
public class HighlightUtil {
  /**
   * Tells if editable.
   */
  public static boolean isEditable(Object value, AuthorPersistentHighlight authorPersistentHighlight) {
    return false;
  }
}
