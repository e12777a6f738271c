package ro.dalvetec.ecss.component;

import java.util.Arrays;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.NodeOrder;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResultsImpl;
import ro.dalvetec.ecss.strictediting.ActionsSupport;

/**
 * The editing support of an Author component that its actions run through: joining elements,
 * deleting nodes, extracting and pasting fragments, each as one edit of the component's
 * controller, the caret placed after it. The schema of the document does not restrict these
 * edits here: the controller edits the content as it is asked (as its schema aware insertions
 * do).
 */
public class ComponentActionsSupport implements ActionsSupport {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ComponentActionsSupport.class.getName());

  /** The result ID of the offset where a fragment was inserted. */
  private static final String INSERT_OFFSET = "result.id.handle.insert.fragment.offset";

  /** The component whose document is edited. */
  private final AuthorComponent4 component;

  /**
   * Constructor.
   *
   * @param component The component whose document is edited.
   */
  public ComponentActionsSupport(AuthorComponent4 component) {
    this.component = component;
  }

  /**
   * Joins the elements that meet at each offset: the content of the element that starts there
   * goes at the end of the one that ends just before, and the second element goes.
   */
  @Override
  public void joinElements(int[] offsets, boolean reportInvalidContent) {
    AuthorDocumentControllerImpl controller = component.getController();
    int[] sorted = offsets.clone();
    Arrays.sort(sorted);
    controller.beginCompoundEdit();
    try {
      // From the last to the first, so the offsets still to join do not move.
      for (int i = sorted.length - 1; i >= 0; i--) {
        // The node at an offset is the one whose content or end marker holds it: the second
        // element is the node just after its start marker.
        ContainerNode first = controller.getNodeAt(sorted[i] - 1);
        ContainerNode second = controller.getNodeAt(sorted[i] + 1);
        if (first == null || second == null || first == second
            || first.getEndOffset() != sorted[i] - 1 || second.getStartOffset() != sorted[i]) {
          continue;
        }
        AuthorDocumentFragment content = second.getEndOffset() > second.getStartOffset() + 1
            ? controller.createDocumentFragment(second.getStartOffset() + 1, second.getEndOffset() - 1)
            : null;
        int end = first.getEndOffset();
        controller.deleteNode(second);
        if (content != null) {
          controller.insertFragment(end, content);
        }
        component.moveTo(end);
      }
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * Puts the caret inside an element: at the offset, when it is inside the element, else at the
   * start of its content.
   */
  @Override
  public void adjustCaret(ElementNode elementNode, int caretOffset) {
    if (caretOffset > elementNode.getStartOffset() && caretOffset <= elementNode.getEndOffset()) {
      component.moveTo(caretOffset);
    } else {
      component.moveTo(elementNode.getStartOffset() + 1);
    }
  }

  /**
   * Deletes nodes (with their content), as one edit; the caret goes where the first one was.
   */
  @Override
  public void deleteNodes(AuthorNode[] authorNodes, int actionId) {
    if (authorNodes == null || authorNodes.length == 0) {
      return;
    }
    AuthorNode[] sorted = authorNodes.clone();
    Arrays.sort(sorted, NodeOrder.comparator());
    AuthorDocumentControllerImpl controller = component.getController();
    int caret = sorted[0].getStartOffset();
    controller.beginCompoundEdit();
    try {
      for (int i = sorted.length - 1; i >= 0; i--) {
        controller.deleteNode(sorted[i]);
      }
    } finally {
      controller.endCompoundEdit();
    }
    component.moveTo(Math.min(caret, component.getLength()));
  }

  /**
   * Takes a range out of the document: its content, as a fragment, and its text.
   *
   * @param startOffset The start of the range.
   * @param endOffset The end of the range, included.
   * @param copyOnly <code>true</code> to leave the range in the document.
   * @param keepSelection Not used: the caret goes to the start of the range.
   */
  @Override
  public AuthorClipboardObject extractFragments(int startOffset, int endOffset, boolean copyOnly,
      boolean keepSelection) throws InvalidEditException {
    AuthorDocumentControllerImpl controller = component.getController();
    try {
      AuthorDocumentFragment fragment = controller.createDocumentFragment(startOffset, endOffset);
      String text = controller.getDocument().getContent().getString(startOffset, endOffset - startOffset + 1)
          .replace("\0", "");
      if (!copyOnly) {
        controller.delete(startOffset, endOffset);
        component.moveTo(startOffset);
      }
      return new AuthorClipboardObject(text,
          new AuthorDocumentFragmentClipboardObject[] {new AuthorDocumentFragmentClipboardObject(fragment, null)},
          null);
    } catch (BadLocationException e) {
      throw new InvalidEditException("Cannot extract", e.getMessage(), e, true);
    }
  }

  /**
   * Inserts fragments at an offset, one after the other, as one edit; the caret goes after them.
   *
   * @param fragments The fragments to insert.
   * @param offset The offset to insert at.
   * @param unusedOption Not used.
   * @param fromContentCompletion Not used: the fragments are inserted the same way.
   * @return The offset where they were inserted.
   */
  @Override
  public SchemaAwareHandlerResult handleInsertFragment(AuthorDocumentFragment[] fragments, int offset,
      boolean unusedOption, boolean fromContentCompletion) throws InvalidEditException {
    AuthorDocumentControllerImpl controller = component.getController();
    int at = offset;
    controller.beginCompoundEdit();
    try {
      for (AuthorDocumentFragment fragment : fragments) {
        int before = component.getLength();
        controller.insertFragment(at, fragment);
        at += component.getLength() - before;
      }
    } finally {
      controller.endCompoundEdit();
    }
    component.moveTo(at);
    SchemaAwareHandlerResultsImpl result = new SchemaAwareHandlerResultsImpl("insertFragment");
    result.addResult(INSERT_OFFSET, offset);
    return result;
  }

  /**
   * Pastes what was copied at the caret, in place of the selection: its fragments, else its
   * text.
   *
   * @param clipboardObject What was copied.
   * @param unusedOption Not used.
   * @param keepSelection <code>true</code> to paste before the selection, leaving it.
   * @param insertMode Not used.
   * @param actionId Not used.
   * @param context Not used.
   * @return The offset after the pasted content.
   */
  @Override
  public Object pasteFragment(AuthorClipboardObject clipboardObject, boolean unusedOption, boolean keepSelection,
      int insertMode, int actionId, Object context) throws InvalidEditException {
    AuthorDocumentControllerImpl controller = component.getController();
    controller.beginCompoundEdit();
    try {
      if (component.hasSelection() && !keepSelection) {
        component.deleteSelection();
      }
      int offset = component.hasSelection() ? component.getSelectionStart() : component.getCaretOffset();
      AuthorDocumentFragmentClipboardObject[] fragments = clipboardObject.getFragments();
      if (fragments != null && fragments.length > 0) {
        AuthorDocumentFragment[] content = new AuthorDocumentFragment[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
          content[i] = fragments[i].getFragment();
        }
        handleInsertFragment(content, offset, false, false);
      } else if (clipboardObject.getText() != null && !clipboardObject.getText().isEmpty()) {
        controller.insertText(offset, clipboardObject.getText());
        component.moveTo(offset + clipboardObject.getText().length());
      }
      return component.getCaretOffset();
    } finally {
      controller.endCompoundEdit();
    }
  }
}
