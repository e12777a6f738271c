package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Rules of the persistent highlights (comments and tracked changes) of a document.
 */
public class HighlightUtil {
  /**
   * No instances.
   */
  private HighlightUtil() {
  }

  /**
   * @param value The controller of the document.
   * @param authorPersistentHighlight A comment or change of the document.
   * @return <code>true</code> if it may be edited (accepted, rejected, replied to): it is not
   * marked read-only and does not start inside a reference whose content may not be edited.
   */
  public static boolean isEditable(Object value, AuthorPersistentHighlight authorPersistentHighlight) {
    if (authorPersistentHighlight instanceof Range && ((Range) authorPersistentHighlight).isReadOnly()) {
      return false;
    }
    if (value instanceof AuthorDocumentControllerImpl) {
      ContainerNode node = ((AuthorDocumentControllerImpl) value).getNodeAt(authorPersistentHighlight.getStartOffset());
      return node == null || AuthorReferenceUtil.isEditable(node, true);
    }
    return true;
  }
}
