package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * The highlight util.
 */
public class HighlightUtil {
  /**
   * Tells if a persistent highlight may be changed (edited, removed, accepted or rejected): the
   * highlight is not marked read-only and the range it covers may be changed in the controller's
   * document.
   *
   * @param value The controller of the document.
   * @param authorPersistentHighlight The highlight; its end offset is included.
   * @return <code>true</code> if the highlight may be changed.
   */
  public static boolean isEditable(Object value, AuthorPersistentHighlight authorPersistentHighlight) {
    if (authorPersistentHighlight instanceof Range && ((Range) authorPersistentHighlight).isReadOnly()) {
      return false;
    }
    return value instanceof AuthorDocumentControllerImpl
        && EditPermission.canEdit((AuthorDocumentControllerImpl) value, null,
            authorPersistentHighlight.getStartOffset(), authorPersistentHighlight.getEndOffset() + 1);
  }
}
