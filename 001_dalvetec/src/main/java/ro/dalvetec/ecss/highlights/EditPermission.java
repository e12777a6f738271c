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
 * The edit permission: tells where the document of an author controller may be changed (by
 * comments, highlights and insertions) and which review highlights an author filter shows.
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
   * Tells if a comment may be added in a component: something is selected and the selection lies
   * in an editable part of its document.
   *
   * @param authorComponent The component.
   * @return <code>true</code> if a comment may be added to the selection.
   */
  public static boolean canAddComment(AuthorComponent4 authorComponent) {
    return getCommentInterval(authorComponent) != null;
  }

  /**
   * Tells if a range of a document may be changed (a comment or a highlight added over it): the
   * document may be edited, the range lies inside the document and neither of its ends is inside a
   * reference whose content is not editable.
   *
   * @param authorDocumentControllerImpl The controller of the document.
   * @param document The document; <code>null</code> or another object stands for the controller's.
   * @param start The start offset.
   * @param end The end offset, exclusive.
   * @return <code>true</code> if the range may be changed.
   */
  public static boolean canEdit(AuthorDocumentControllerImpl authorDocumentControllerImpl,
      Object document, int start, int end) {
    AuthorDocumentImpl doc = getDocument(authorDocumentControllerImpl, document);
    return doc != null && start <= end
        && start >= doc.getStartOffset() + 1 && end <= doc.getEndOffset()
        && isEditableAt(authorDocumentControllerImpl, doc, start)
        && isEditableAt(authorDocumentControllerImpl, doc, Math.max(start, end - 1));
  }

  /**
   * Gets the interval a comment added in a component goes over: its selection, when it may be
   * changed.
   *
   * @param authorComponent The component.
   * @return The start and the end, included, of the selection; <code>null</code> when nothing is
   * selected or the selection may not be changed.
   */
  public static int[] getCommentInterval(AuthorComponent4 authorComponent) {
    if (authorComponent == null || !authorComponent.hasSelection()) {
      return null;
    }
    AuthorDocumentControllerImpl controller = authorComponent.getController();
    int start = authorComponent.getSelectionStart();
    int end = authorComponent.getSelectionEnd();
    return start < end && canEdit(controller, null, start, end)
        ? getEditableInterval(controller, null, null, start, end) : null;
  }

  /**
   * Gets the editable interval of a range: its part inside the document, with the end included,
   * as the comments and highlights are added.
   *
   * @param authorDocumentControllerImpl The controller of the document.
   * @param document The document; <code>null</code> or another object stands for the controller's.
   * @param authorSchemaManager The schema of the document.
   * @param start The start offset.
   * @param end The end offset, exclusive.
   * @return The start and the end, included, of the editable interval; <code>null</code> when
   * there is no document.
   */
  public static int[] getEditableInterval(AuthorDocumentControllerImpl authorDocumentControllerImpl,
      Object document, AuthorSchemaManager authorSchemaManager, int start, int end) {
    AuthorDocumentImpl doc = getDocument(authorDocumentControllerImpl, document);
    if (doc == null) {
      return null;
    }
    int[] range = getEditableRange(authorDocumentControllerImpl, doc, authorSchemaManager, start, end);
    return new int[] {range[0], Math.max(range[0], range[1] - 1)};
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
    return editor.getController().getLayoutContext().getComments();
  }

  /**
   * Tells if a review highlight is shown for an author filter: it is when there is no filter or
   * when the highlight is of the filtered author.
   *
   * @param range The highlight.
   * @param authorFilter The author to show the highlights of; <code>null</code> or empty for all.
   * @param authorComponent The component that shows the highlights.
   * @return <code>true</code> if the highlight passes the filter.
   */
  public static boolean isAllowed(Range range, String authorFilter, AuthorComponent4 authorComponent) {
    return authorFilter == null || authorFilter.isEmpty() || authorFilter.equals(range.getAuthor());
  }

  /**
   * Tells if a highlight may be dropped (painted by the content highlight tool) over a range of
   * the document: the range may be changed.
   *
   * @param authorDocumentControllerImpl The controller of the document.
   * @param document The document; <code>null</code> or another object stands for the controller's.
   * @param startOffset The start offset.
   * @param endOffset The end offset, exclusive.
   * @return <code>true</code> if the range may take a highlight.
   */
  public static boolean isDropAllowed(AuthorDocumentControllerImpl authorDocumentControllerImpl,
      Object document, int startOffset, int endOffset) {
    return canEdit(authorDocumentControllerImpl, document, startOffset, endOffset);
  }

  /**
   * Tells if a range of the document of a controller may be changed.
   *
   * @param controller The controller of the document.
   * @param startOffset The start offset.
   * @param endOffset The end offset, exclusive.
   * @return <code>true</code> if the range may be changed.
   */
  public static boolean isEditable(Object controller, int startOffset, int endOffset) {
    return controller instanceof AuthorDocumentControllerImpl
        && canEdit((AuthorDocumentControllerImpl) controller, null, startOffset, endOffset);
  }

  /**
   * Tells if a review highlight is left out by an author filter.
   *
   * @param range The highlight.
   * @param authorFilter The author to show the highlights of; <code>null</code> or empty for all.
   * @param iAuthorViewport The view that shows the highlights.
   * @return <code>true</code> if the highlight is of another author than the filtered one.
   */
  public static boolean isExcluded(Range range, String authorFilter, IAuthorViewport iAuthorViewport) {
    return !isAllowed(range, authorFilter, null);
  }

  /**
   * @param controller The controller of a document.
   * @param document The document, or another object.
   * @return The document if it is one, else the controller's; <code>null</code> for none.
   */
  private static AuthorDocumentImpl getDocument(AuthorDocumentControllerImpl controller, Object document) {
    if (document instanceof AuthorDocumentImpl) {
      return (AuthorDocumentImpl) document;
    }
    return controller != null ? controller.getDocument() : null;
  }

  /**
   * @param controller The controller of the document.
   * @param document The document.
   * @param offset An offset inside the document.
   * @return <code>true</code> if the controller allows edits of the node at the offset (the
   * document is not read-only and the node is not in a reference that is not editable).
   */
  private static boolean isEditableAt(AuthorDocumentControllerImpl controller,
      AuthorDocumentImpl document, int offset) {
    ContainerNode node = AuthorReferenceUtil.getNodeAt(document, offset);
    return controller != null && node != null && controller.isEditable(node);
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
