package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog, one for the application: its operation selector tells which operation
 * the dialog runs.
 */
public class RefactoringDialog {
  /** The shared dialog. */
  private static RefactoringDialog instance;

  /** The operation selector; it configures the operation on the controller's panel. */
  private final OperationSelector operationSelector =
      new OperationSelector(RefactoringDialogController.getInstance().getRefactoringPanel());

  /**
   * Get instance.
   * @return The shared dialog.
   */
  public static synchronized RefactoringDialog getInstance() {
    if (instance == null) {
      instance = new RefactoringDialog();
    }
    return instance;
  }

  /**
   * Get operation selector.
   * @return The operation selector.
   */
  public OperationSelector getOperationSelector() {
    return operationSelector;
  }
}
