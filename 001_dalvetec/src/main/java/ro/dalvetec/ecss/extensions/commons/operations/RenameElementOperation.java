package ro.dalvetec.ecss.extensions.commons.operations;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.extensions.api.ArgumentDescriptor;
import ro.dalvetec.ecss.extensions.api.ArgumentsMap;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;

/**
 * The operation that renames the element at the caret (the "rename element" of the frameworks):
 * the element the selection covers, else the innermost one that holds the caret.
 */
public class RenameElementOperation implements AuthorOperation {
  /** The argument that holds the new name. */
  public static final String ARGUMENT_ELEMENT_NAME = "elementName";

  /**
   * Renames the element at the caret.
   *
   * @see AuthorOperation#doOperation(AuthorAccess, ArgumentsMap)
   */
  @Override
  public void doOperation(AuthorAccess authorAccess, ArgumentsMap args) throws AuthorOperationException {
    String name = CommonsOperationsUtil.requiredArgument(args, ARGUMENT_ELEMENT_NAME).trim();
    if (!BasicXmlUtil.isValidQName(name)) {
      throw new AuthorOperationException("Not a valid element name: " + name);
    }
    authorAccess.getDocumentController().renameElement(
        CommonsOperationsUtil.getElementAtCaret(authorAccess), name);
  }

  /**
   * @return The argument of the new name.
   */
  @Override
  public ArgumentDescriptor[] getArguments() {
    return new ArgumentDescriptor[] {
        CommonsOperationsUtil.argument(ARGUMENT_ELEMENT_NAME, CommonsOperationsUtil.TYPE_STRING)};
  }

  /**
   * @return What the operation does.
   */
  public String getDescription() {
    return "Renames the element at the caret.";
  }
}
