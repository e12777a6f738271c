package ro.dalvetec.exml.workspace.api.editor.page.author;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;

import ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;

/**
 * The wsauthor editor page.
 */
public interface WSAuthorEditorPage {
  /**
   * Get actions provider.
   * @return The actions provider.
   */
  AuthorActionsProvider getActionsProvider();

  /**
   * Get document controller.
   * @return The document controller.
   */
  AuthorDocumentController getDocumentController();

  /**
   * Get caret offset.
   * @return The caret offset.
   */
  int getCaretOffset();

  /**
   * Set caret position.
   * @param value The value.
   */
  void setCaretPosition(int value);
  /**
   * Select.
   * @param object The object.
   * @param value The value.
   */
  void select(Object object, int value);
}
