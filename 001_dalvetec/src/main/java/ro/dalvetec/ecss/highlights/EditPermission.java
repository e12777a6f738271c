package ro.dalvetec.ecss.highlights;

import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.component.IAuthorViewport;
import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;

/**
 * The edit permission.
 */
public class EditPermission {
  /** <code>true</code> if the edit this permission is for is allowed. */
  private final boolean allowed;

  /**
   * A permission that allows nothing.
   */
  public EditPermission() {
    this(false);
  }

  /**
   * @param allowed <code>true</code> if the edit this permission is for is allowed.
   */
  public EditPermission(boolean allowed) {
    this.allowed = allowed;
  }

  /**
   * @return <code>true</code> if the edit this permission is for is allowed.
   */
  public boolean isAllowed() {
    return allowed;
  }

  /**
   * @param authorComponent4 The Author view.
   * @return <code>true</code> if a comment may be added on the selection (or the word at the
   * caret) of the view.
   */
  public static boolean canAddComment(AuthorComponent4 authorComponent4) {
    int[] interval = getCommentInterval(authorComponent4);
    AuthorDocumentControllerImpl controller = authorComponent4.getController();
    return interval != null && controller != null
        && canEdit(controller, controller.getDocument(), interval[0], interval[1] + 1);
  }

  /**
   * @param authorDocumentControllerImpl The controller of the document.
   * @param value The document.
   * @param value2 The start of a range.
   * @param value3 The end of the range, exclusive.
   * @return <code>true</code> if the range may be changed or reviewed: the document is not
   * read-only, the range is inside it and neither of its ends is inside a reference whose content
   * may not be edited.
   */
  public static boolean canEdit(AuthorDocumentControllerImpl authorDocumentControllerImpl, Object value, int value2, int value3) {
    if (authorDocumentControllerImpl == null || authorDocumentControllerImpl.isReadOnly()
        || !(value instanceof AuthorDocumentImpl) || value2 > value3) {
      return false;
    }
    AuthorDocumentImpl document = (AuthorDocumentImpl) value;
    if (value2 <= document.getStartOffset() || value3 > document.getEndOffset()) {
      return false;
    }
    ContainerNode startNode = authorDocumentControllerImpl.getNodeAt(value2);
    ContainerNode endNode = authorDocumentControllerImpl.getNodeAt(Math.max(value2, value3 - 1));
    return (startNode == null || AuthorReferenceUtil.isEditable(startNode, true))
        && (endNode == null || AuthorReferenceUtil.isEditable(endNode, true));
  }

  /**
   * @param authorComponent4 The Author view.
   * @return The range a new comment covers, end included: the selection, else the word at the
   * caret; <code>null</code> when there is neither.
   */
  public static int[] getCommentInterval(AuthorComponent4 authorComponent4) {
    if (authorComponent4.hasSelection()) {
      int start = authorComponent4.getSelectionStart();
      int end = authorComponent4.getSelectionEnd();
      return end > start ? new int[] {start, end - 1} : null;
    }
    AuthorDocumentControllerImpl controller = authorComponent4.getController();
    int[] word = controller != null ? controller.getWordAtOffset(authorComponent4.getCaretOffset()) : null;
    return word != null && word[1] > word[0] ? new int[] {word[0], word[1] - 1} : null;
  }

  /**
   * Gets the editable interval.
   */
  public static int[] getEditableInterval(AuthorDocumentControllerImpl authorDocumentControllerImpl, Object document, AuthorSchemaManager authorSchemaManager, int value, int value2) {
    return null;
  }

  /**
   * Gets the editable range: the part of a range inside the document's content.
   *
   * @param authorDocumentControllerImpl The controller of the document.
   * @param document The document.
   * @param authorSchemaManager The schema of the document.
   * @param start The start offset.
   * @param end The end offset, exclusive.
   * @return The start and the end of the editable range.
   */
  public static int[] getEditableRange(AuthorDocumentControllerImpl authorDocumentControllerImpl,
      AuthorDocumentImpl document, AuthorSchemaManager authorSchemaManager, int start, int end) {
    return new int[] {Math.max(start, document.getStartOffset() + 1),
        Math.min(end, document.getEndOffset())};
  }

  /**
   * @param editor The editor.
   * @param type The type of the persistent highlights looked for.
   * @return <code>true</code> if the editor's document holds a persistent highlight of the type.
   */
  public static boolean hasHighlights(AuthorEditorComponent editor, PersistentHighlightType type) {
    return !getHighlights(editor, type).isEmpty();
  }

  /**
   * @param editor The editor.
   * @param type The type of the persistent highlights looked for.
   * @return The persistent highlights of the type in the editor's document.
   */
  private static List<Range> getHighlights(AuthorEditorComponent editor, PersistentHighlightType type) {
    List<Range> found = new ArrayList<>();
    for (Range range : getHighlightManager(editor).getHighlights(false)) {
      if (range.getType() == type) {
        found.add(range);
      }
    }
    return found;
  }

  /**
   * @param editor The editor.
   * @return The manager of the persistent highlights of the editor's document.
   */
  private static PersistentHighlightManager getHighlightManager(AuthorEditorComponent editor) {
    return ((AuthorDocumentControllerImpl) editor.getController()).getLayoutContext().getComments();
  }

  /**
   * Tells if allowed.
   */
  public static boolean isAllowed(Range range, String text, AuthorComponent4 authorComponent4) {
    return false;
  }

  /**
   * Tells if drop allowed.
   */
  public static boolean isDropAllowed(AuthorDocumentControllerImpl authorDocumentControllerImpl, Object value, int value2, int value3) {
    return false;
  }

  /**
   * Tells if editable.
   */
  public static boolean isEditable(Object value, int value2, int value3) {
    return false;
  }

  /**
   * Tells if excluded.
   */
  public static boolean isExcluded(Range range, String text, IAuthorViewport iAuthorViewport) {
    return false;
  }

  /**
   * Tells if an offset is a text boundary: the first offset inside a node or its end marker.
   *
   * @param authorSchemaManager The schema of the document.
   * @param document The document.
   * @param offset The offset.
   * @return <code>true</code> at the start or the end of a node's content.
   * @throws BadLocationException When the offset is outside the document.
   */
  public static boolean isTextBoundary(AuthorSchemaManager authorSchemaManager,
      AuthorDocumentImpl document, int offset) throws BadLocationException {
    if (offset < document.getStartOffset() || offset > document.getEndOffset()) {
      throw new BadLocationException("Offset outside the document", offset);
    }
    ContainerNode node = AuthorReferenceUtil.getNodeAtOffset(document, offset);
    return node != document
        && (offset == node.getStartOffset() + 1 || offset == node.getEndOffset());
  }

  /**
   * Removes the persistent highlights of a type from the editor's document.
   *
   * @param editor The editor.
   * @param type The type of the persistent highlights to remove.
   */
  public static void removeHighlights(AuthorEditorComponent editor, PersistentHighlightType type) {
    getHighlightManager(editor).removeHighlights(getHighlights(editor, type), false);
  }
}
