package ro.dalvetec.ecss.highlights;

import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.IAuthorViewport;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight.PersistentHighlightType;
import ro.dalvetec.ui.UndoableComboBoxEditor;

/**
 * The edit permission.
 */
public class EditPermission {
  /**
   * Can add comment.
   */
  public static boolean canAddComment(AuthorComponent4 authorComponent4) {
    return false;
  }

  /**
   * Can edit.
   */
  public static boolean canEdit(AuthorDocumentControllerImpl authorDocumentControllerImpl, Object value, int value2, int value3) {
    return false;
  }

  /**
   * Gets the comment interval.
   */
  public static int[] getCommentInterval(AuthorComponent4 authorComponent4) {
    return null;
  }

  /**
   * Gets the editable interval.
   */
  public static int[] getEditableInterval(AuthorDocumentControllerImpl authorDocumentControllerImpl, Object document, AuthorSchemaManager authorSchemaManager, int value, int value2) {
    return null;
  }

  /**
   * Gets the editable range.
   */
  public static int[] getEditableRange(AuthorDocumentControllerImpl authorDocumentControllerImpl, AuthorComponent authorComponent, AuthorSchemaManager authorSchemaManager, int value, int value2) {
    return null;
  }

  /**
   * Has highlights.
   */
  public static boolean hasHighlights(UndoableComboBoxEditor undoableComboBoxEditor, PersistentHighlightType persistentHighlightType) {
    return false;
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
   * Tells if text boundary.
   */
  public static boolean isTextBoundary(AuthorSchemaManager authorSchemaManager, AuthorComponent authorComponent, int value) {
    return false;
  }

  /**
   * Remove highlights.
   */
  public static void removeHighlights(UndoableComboBoxEditor undoableComboBoxEditor, PersistentHighlightType persistentHighlightType) {
  }
}
