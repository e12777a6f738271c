package ro.dalvetec.util.editorvars.expander;

import ro.dalvetec.util.editorvars.parser.model.EditorVariable;

/**
 * Gives the value of the editor variables of one name.
 */
public interface EditorVariableResolver {

  /**
   * @param expression The variable.
   * @return Its value, or <code>null</code> to leave the variable as it is.
   * @throws OperationCancelledException If the user cancels.
   */
  String resolve(EditorVariable expression) throws OperationCancelledException;
}
