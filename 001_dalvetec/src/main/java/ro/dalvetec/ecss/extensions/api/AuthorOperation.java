package ro.dalvetec.ecss.extensions.api;

/**
 * An operation of the Author page that a framework action runs: it edits the document through
 * the access it is given, with the values of its arguments.
 */
public interface AuthorOperation {
  /**
   * Does the operation.
   *
   * @param authorAccess The access to the document, the editor and the workspace.
   * @param argumentsMap The values of the arguments, by name.
   * @throws AuthorOperationException When the operation cannot be done there.
   */
  void doOperation(AuthorAccess authorAccess, ArgumentsMap argumentsMap) throws AuthorOperationException;

  /**
   * @return The arguments the operation takes.
   */
  ArgumentDescriptor[] getArguments();
}
