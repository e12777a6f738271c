package ro.dalvetec.ecss.extensions.api.access;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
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
  Object getAuthorSelectionModel();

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
  static Object getEditorLocation() {
    return null;
  }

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
  static Styles getStyles(AuthorNode authorNode) {
    return null;
  }

  /**
   * Has selection.
   */
  boolean hasSelection();

  /**
   * Remove author caret listener.
   */
  void removeAuthorCaretListener(AuthorCaretListener authorCaretListener);
}
