package ro.dalvetec.ecss.extensions.api;

/**
 * The values of the arguments an Author operation is run with, by argument name.
 */
public interface ArgumentsMap {
  /**
   * @param argumentName The name of an argument of the operation.
   * @return Its value, <code>null</code> when it was given none.
   */
  Object getArgumentValue(String argumentName);
}
