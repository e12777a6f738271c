package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The completion item.
 */
public interface CompletionItem {
  /**
   * Gets the kind.
   */
  int getKind();

  /**
   * Gets the type.
   */
  int getType();

  /**
   * Sets the present position.
   */
  void setPresentPosition(int value);

  /**
   * Sets the selectable.
   */
  void setSelectable(boolean flag);
}
