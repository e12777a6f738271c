package ro.dalvetec.ecss.extensions.commons.operations;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The operation that inserts an XML fragment at the caret (the "insert element" of the frameworks,
 * and the operation the form controls and <code>oxy_action</code> run when they name none). When
 * the fragment starts with an element, the caret goes inside it.
 */
public class InsertFragmentOperation implements AuthorOperation {
  /** The argument that holds the XML fragment. */
  public static final String ARGUMENT_FRAGMENT = "fragment";

  /**
   * Inserts the fragment at the caret.
   *
   * @see AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)
   */
  @Override
  public void doOperation(AuthorAccess authorAccess, ArgumentsMap args) throws AuthorOperationException {
    String fragment = CommonsOperationsUtil.requiredArgument(args, ARGUMENT_FRAGMENT);
    AuthorEditorAccess editor = authorAccess.getEditorAccess();
    int offset = editor.getCaretOffset();
    authorAccess.getDocumentController().insertXMLFragment(fragment, offset);
    try {
      AuthorNode inserted = authorAccess.getDocumentController().getNodeAtOffset(offset + 1);
      if (inserted != null && inserted.getType() == AuthorNode.NODE_TYPE_ELEMENT
          && inserted.getStartOffset() == offset) {
        editor.setCaretPosition(offset + 1);
      }
    } catch (BadLocationException e) {
      throw new AuthorOperationException(e.getMessage(), e);
    }
  }

  /**
   * @return The fragment argument.
   */
  @Override
  public ArgumentDescriptor[] getArguments() {
    return new ArgumentDescriptor[] {
        CommonsOperationsUtil.argument(ARGUMENT_FRAGMENT, CommonsOperationsUtil.TYPE_FRAGMENT)};
  }

  /**
   * @return What the operation does.
   */
  public String getDescription() {
    return "Inserts an XML fragment at the caret.";
  }
}
