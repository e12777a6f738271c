package ro.dalvetec.ecss.extensions.api.access;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author editor access.
 */
public interface AuthorEditorAccess {
  /**
   * Add author caret listener.
   */
  void addAuthorCaretListener(AuthorCaretListener authorCaretListener);

  /**
   * Gets the author selection model.
   */
  AuthorSelectionModel getAuthorSelectionModel();

  /**
   * Gets the caret offset.
   */
  int getCaretOffset();

  /**
   * Gets the editing context.
   */
  EditingSessionContext getEditingContext();

  /**
   * Gets the editor location.
   */
  Object getEditorLocation();

  /**
   * Gets the fully selected node.
   */
  AuthorNode getFullySelectedNode();

  /**
   * Gets the selection end.
   */
  int getSelectionEnd();

  /**
   * Gets the selection start.
   */
  int getSelectionStart();

  /**
   * Gets the styles.
   */
  Styles getStyles(AuthorNode authorNode);

  /**
   * Has selection.
   */
  boolean hasSelection();

  /**
   * Model to view rectangle.
   */
  Object modelToViewRectangle(int value);

  /**
   * Remove author caret listener.
   */
  void removeAuthorCaretListener(AuthorCaretListener authorCaretListener);

  /**
   * Scroll to rectangle.
   */
  void scrollToRectangle(Object value);
}
