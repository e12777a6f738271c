package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The action completion item.
 */
public interface ActionCompletionItem extends CompletionItem {
  /**
   * Gets the importance.
   */
  int getImportance();

  /**
   * Gets the type order.
   */
  int getTypeOrder();

  /**
   * Gets the action.
   */
  Object getAction();

  /**
   * Gets the render string.
   */
  String getRenderString();
}
