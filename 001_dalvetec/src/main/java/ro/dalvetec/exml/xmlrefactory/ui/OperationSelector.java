package ro.dalvetec.exml.xmlrefactory.ui;

import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;

/**
 * Selects the operation of the refactoring dialog: the selected operation is the one the
 * dialog's panel configures.
 */
public class OperationSelector {
  /** The panel that configures the selected operation. */
  private final RefactoringPanel panel;

  /**
   * Constructor.
   * @param panel The panel that configures the selected operation.
   */
  public OperationSelector(RefactoringPanel panel) {
    this.panel = panel;
  }

  /**
   * Selects an operation.
   * @param operation The operation.
   * @param parameterValues The values of its parameters; <code>null</code> for the stored defaults.
   */
  public void selectOperation(IXMLRefactoryOperation operation, ParameterValueStore parameterValues) {
    panel.setOperation(operation, parameterValues);
  }
}
