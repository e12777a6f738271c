package ro.dalvetec.ecss.highlight;

import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Tells the kinds of the persistent highlights of a document apart.
 */
public class HighlightUtil {
  /**
   * Tells if a persistent highlight records a tracked change: an insertion, a deletion or a change
   * of an attribute, as opposed to a comment or a highlight an extension added.
   *
   * @param highlight The highlight.
   * @return <code>true</code> for a tracked change.
   */
  public static boolean isChangeHighlight(AuthorPersistentHighlight highlight) {
    if (highlight == null || highlight.getType() == null) {
      return false;
    }
    switch (highlight.getType()) {
      case CHANGE_INSERT:
      case CHANGE_DELETE:
      case CHANGE_ATTRIBUTE_INSERTED:
      case CHANGE_ATTRIBUTE_DELETED:
      case CHANGE_ATTRIBUTE_MODIFIED:
        return true;
      default:
        return false;
    }
  }
}
