package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The action completion item.
 */
public interface ActionCompletionItem {
  /**
   * Gets the importance.
   */
  int getImportance();

  /**
   * Gets the type order.
   */
  int getTypeOrder();

  /**
   * Gets the render string.
   */
  static String getRenderString() {
    return null;
  }
}
