package ro.dalvetec.exml.workspace.api.editor.page.author;

/**
 * The wsauthor editor page.
 */
public interface WSAuthorEditorPage {
  /**
   * Get actions provider.
   * @return The actions provider.
   */
  Object getActionsProvider(); /*W6?*/

  /**
   * Get document controller.
   * @return The document controller.
   */
  Object getDocumentController(); /*W6?*/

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
