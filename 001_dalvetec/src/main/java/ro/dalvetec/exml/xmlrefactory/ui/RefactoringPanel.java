package ro.dalvetec.exml.xmlrefactory.ui;

import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;

/**
 * The panel of the refactoring dialog that configures one operation: it keeps the operation
 * the dialog runs and the values of its parameters.
 */
public class RefactoringPanel {
  /** The operation to configure, <code>null</code> until one is set. */
  private IXMLRefactoryOperation operation;
  /** The values of the operation's parameters. */
  private ParameterValueStore parameterValues;

  /**
   * Sets the operation to configure.
   * @param operation The operation.
   * @param parameterValues The values of its parameters; <code>null</code> for the stored
   * defaults ({@link ParameterValueStore#getInstance()}).
   */
  public void setOperation(IXMLRefactoryOperation operation, ParameterValueStore parameterValues) {
    this.operation = operation;
    this.parameterValues = parameterValues != null ? parameterValues : ParameterValueStore.getInstance();
  }

  /**
   * @return The operation to configure, <code>null</code> until one is set.
   */
  public IXMLRefactoryOperation getOperation() {
    return operation;
  }

  /**
   * @return The values of the operation's parameters, <code>null</code> until an operation is set.
   */
  public ParameterValueStore getParameterValues() {
    return parameterValues;
  }
}
