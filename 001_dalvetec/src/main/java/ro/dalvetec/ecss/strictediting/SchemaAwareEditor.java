package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;

/**
 * The schema aware editor.
 */
public interface SchemaAwareEditor {
  /**
   * Joins the elements that meet at each offset: the second one's content goes at the end of
   * the first, and the second one goes.
   *
   * @param offsets The offsets between the end of an element and the start of the next one.
   * @param reportInvalidContent <code>true</code> to refuse a join that makes the content
   * invalid.
   */
  void joinElements(int[] offsets, boolean reportInvalidContent);

  /**
   * Puts the caret inside an element: at the offset, when it is inside the element, else at the
   * start of its content.
   *
   * @param elementNode The element.
   * @param caretOffset The offset wanted for the caret.
   */
  void adjustCaret(ElementNode elementNode, int caretOffset);

  /**
   * Deletes nodes (with their content), as one edit.
   *
   * @param authorNodes The nodes to delete.
   * @param actionId The id of the action that deletes them.
   */
  void deleteNodes(AuthorNode[] authorNodes, int actionId);

  /**
   * Takes a range out of the document: its content, as a fragment, and its text.
   *
   * @param startOffset The start of the range.
   * @param endOffset The end of the range, included.
   * @param copyOnly <code>true</code> to leave the range in the document.
   * @param keepSelection <code>true</code> to keep the selection.
   * @return What was taken out.
   * @throws InvalidEditException When the schema does not allow the range to be removed.
   */
  AuthorClipboardObject extractFragments(int startOffset, int endOffset, boolean copyOnly, boolean keepSelection)
      throws InvalidEditException;

  /**
   * Inserts fragments where the schema allows them.
   *
   * @param authorDocumentFragments The fragments to insert.
   * @param offset The offset to insert at.
   * @param unusedOption Not used (the callers pass <code>false</code>).
   * @param fromContentCompletion <code>true</code> when the content completion inserts them.
   * @return The result of the insertion, with the offset where the fragments went.
   * @throws ro.dalvetec.ecss.extensions.api.InvalidEditException When the schema allows them at
   * no place near the offset.
   */
  SchemaAwareHandlerResult handleInsertFragment(AuthorDocumentFragment[] authorDocumentFragments, int offset, boolean unusedOption, boolean fromContentCompletion)
      throws ro.dalvetec.ecss.extensions.api.InvalidEditException;

  /**
   * Pastes what was copied at the caret, in place of the selection.
   *
   * @param authorClipboardObject What was copied.
   * @param unusedOption Not used (the paste handler passes <code>true</code>).
   * @param keepSelection <code>true</code> to paste before the selection, leaving it.
   * @param insertMode How the XML content is inserted.
   * @param actionId The id of the action that pastes.
   * @param context The context of the paste, may be <code>null</code>.
   * @return The offset after the pasted content.
   * @throws InvalidEditException When the schema does not allow the fragment at the offset.
   */
  Object pasteFragment(AuthorClipboardObject authorClipboardObject, boolean unusedOption, boolean keepSelection, int insertMode, int actionId, Object context)
      throws InvalidEditException;
}
