package ro.dalvetec.ecss.extensions.commons.operations;

import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The operation that deletes the element at the caret with its content (the "delete element" of
 * the frameworks): the element the selection covers, else the innermost one that holds the
 * caret. The root element is not deleted.
 */
public class DeleteElementOperation implements AuthorOperation {
  /**
   * Deletes the element at the caret.
   *
   * @see AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)
   */
  @Override
  public void doOperation(AuthorAccess authorAccess, ArgumentsMap args) throws AuthorOperationException {
    AuthorElement element = CommonsOperationsUtil.getElementAtCaret(authorAccess);
    if (element.getParent() == null || element.getParent().getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
      throw new AuthorOperationException("The root element cannot be deleted.");
    }
    int start = element.getStartOffset();
    if (!authorAccess.getDocumentController().deleteNode(element)) {
      throw new AuthorOperationException("The element " + element.getName() + " cannot be deleted.");
    }
    authorAccess.getEditorAccess().setCaretPosition(start);
  }

  /**
   * @return No arguments.
   */
  @Override
  public ArgumentDescriptor[] getArguments() {
    return new ArgumentDescriptor[0];
  }

  /**
   * @return What the operation does.
   */
  public String getDescription() {
    return "Deletes the element at the caret.";
  }
}
