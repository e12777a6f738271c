package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The change attribute value.
 */
public class ChangeAttributeValue {
  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }

  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Clone.
   */
  public AuthorPersistentHighlight clone(Content document) {
    return null;
  }

  /**
   * Gets the attribute name.
   */
  public static String getAttributeName(Range range) {
    return null;
  }

  /**
   * Tells if attribute change.
   */
  public static boolean isAttributeChange(Range range) {
    return false;
  }

  /**
   * Tells if attribute highlight.
   */
  public static boolean isAttributeHighlight(Range range) {
    return false;
  }
}
