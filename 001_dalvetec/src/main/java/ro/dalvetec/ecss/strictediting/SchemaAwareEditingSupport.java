package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;

/**
 * The schema aware editing support of an editor: the edits the user asks for go first to the
 * editor's schema aware editing handler, which keeps the document valid, and what it does not
 * handle is done by the document controller.
 */
public class SchemaAwareEditingSupport {
  /**
   * The access to the edited document.
   */
  private final AuthorAccess authorAccess;
  /**
   * The schema aware editing handler, <code>null</code> when there is none.
   */
  private final AuthorSchemaAwareEditingHandler editingHandler;

  /**
   * @param authorAccess The access to the edited document.
   * @param editingHandler The schema aware editing handler, <code>null</code> when there is none.
   */
  public SchemaAwareEditingSupport(AuthorAccess authorAccess,
      AuthorSchemaAwareEditingHandler editingHandler) {
    this.authorAccess = authorAccess;
    this.editingHandler = editingHandler;
  }

  /**
   * Deletes the content from the start offset to the end offset, both included, as one edit. The
   * schema aware handler is asked first; when it does not handle the deletion, the document
   * controller deletes the range. When the handler refuses the deletion, nothing is deleted.
   *
   * @param start The first offset deleted.
   * @param endInclusive The last offset deleted.
   * @param keepSelection <code>true</code> to keep the selection after a plain deletion.
   * @param deleteType How the content is deleted, as the handler's
   * {@link AuthorSchemaAwareEditingHandler#handleDeleteSelection(int, int, int, AuthorAccess)}
   * takes it (3 for a backward delete).
   * @throws InvalidEditException When the handler refuses the deletion.
   */
  public void deleteRange(int start, int endInclusive, boolean keepSelection, int deleteType)
      throws InvalidEditException {
    AuthorDocumentController controller = authorAccess.getDocumentController();
    controller.beginCompoundEdit();
    try {
      boolean handled = editingHandler != null
          && editingHandler.handleDeleteSelection(start, endInclusive, deleteType, authorAccess);
      if (!handled) {
        controller.delete(start, endInclusive, keepSelection);
      }
    } catch (InvalidEditException | RuntimeException e) {
      controller.cancelCompoundEdit();
      throw e;
    }
    controller.endCompoundEdit();
  }

  /**
   * @return The schema aware editing handler the edits go to, <code>null</code> when there is none.
   */
  public AuthorSchemaAwareEditingHandler getDefaultEditingHandler() {
    return editingHandler;
  }
}
