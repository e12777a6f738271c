package ro.dalvetec.ecss.extensions.api;

/**
 * The author operation.
 */
public interface AuthorOperation {
  /**
   * Do operation.
   */
  void doOperation(AuthorAccess authorAccess, ArgumentsMap argumentsMap);

  /**
   * Gets the arguments.
   */
  ArgumentDescriptor[] getArguments();
}
