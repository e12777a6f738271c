package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog.
 */
public class RefactoringDialog {
  /** The operation selector. */
  private Object operationSelector;

  /**
   * Get instance.
   * @return The instance.
   */
  public static RefactoringDialog getInstance() {
    // W6 TODO
    return null;
  }

  /**
   * Get operation selector.
   * @return The operation selector.
   */
  public Object getOperationSelector() { /*W6?*/
    return operationSelector;
  }
}
