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
   * Adjust caret.
   */
  void adjustCaret(ElementNode elementNode, int value);

  /**
   * Delete nodes.
   */
  void deleteNodes(AuthorNode[] authorNodes, int value);

  /**
   * Extract fragments.
   *
   * @throws InvalidEditException When the schema does not allow the range to be removed.
   */
  AuthorClipboardObject extractFragments(int value, int value2, boolean flag, boolean flag2)
      throws InvalidEditException;

  /**
   * Inserts fragments where the schema allows them.
   *
   * @throws ro.dalvetec.ecss.extensions.api.InvalidEditException When the schema allows them at
   * no place near the offset.
   */
  SchemaAwareHandlerResult handleInsertFragment(AuthorDocumentFragment[] authorDocumentFragments, int value, boolean flag, boolean flag2)
      throws ro.dalvetec.ecss.extensions.api.InvalidEditException;

  /**
   * Paste fragment.
   *
   * @throws InvalidEditException When the schema does not allow the fragment at the offset.
   */
  Object pasteFragment(AuthorClipboardObject authorClipboardObject, boolean flag, boolean flag2, int value, int value2, Object value3)
      throws InvalidEditException;
}
