package ro.dalvetec.ecss.extensions.api.editor;

/**
 * The i author extension action.
 */
public interface IAuthorExtensionAction {
  /**
   * Perform action.
   */
  void performAction(int invocationType);

  /**
   * Perform action.
   */
  void performAction();

  /**
   * Gets the value.
   */
  Object getValue(String key);

  /**
   * Gets the importance.
   */
  int getImportance();

  /**
   * Gets the type order.
   */
  int getTypeOrder();
}
