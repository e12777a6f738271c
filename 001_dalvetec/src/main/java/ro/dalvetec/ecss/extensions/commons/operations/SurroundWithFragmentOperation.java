package ro.dalvetec.ecss.extensions.commons.operations;

import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;

/**
 * The operation that surrounds the selected content with an XML fragment (the "surround with
 * element" of the frameworks): the selection becomes the content of the fragment's first leaf
 * element. Without a selection the fragment is inserted at the caret.
 */
public class SurroundWithFragmentOperation implements AuthorOperation {
  /** The argument that holds the XML fragment. */
  public static final String ARGUMENT_FRAGMENT = "fragment";

  /**
   * Surrounds the selection with the fragment.
   *
   * @see AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)
   */
  @Override
  public void doOperation(AuthorAccess authorAccess, ArgumentsMap args) throws AuthorOperationException {
    String fragment = CommonsOperationsUtil.requiredArgument(args, ARGUMENT_FRAGMENT);
    AuthorEditorAccess editor = authorAccess.getEditorAccess();
    if (editor.hasSelection()) {
      int start = editor.getSelectionStart();
      // The controller takes the last offset of the surrounded content, the selection's end is
      // after it.
      authorAccess.getDocumentController().surroundInFragment(fragment, start,
          editor.getSelectionEnd() - 1);
      editor.setCaretPosition(start + 1);
    } else {
      new InsertFragmentOperation().doOperation(authorAccess, args);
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
    return "Surrounds the selection with an XML fragment.";
  }
}
