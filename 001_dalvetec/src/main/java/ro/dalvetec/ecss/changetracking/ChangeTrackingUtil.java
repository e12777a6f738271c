package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.highlight.PersistentHighlightImpl;

/**
 * The change tracking util.
 */
public class ChangeTrackingUtil {
  /**
   * Copy highlight.
   */
  public static AuthorPersistentHighlight copyHighlight(Content content, PersistentHighlightImpl persistentHighlightImpl, int value, int value2) {
    return null;
  }
}
