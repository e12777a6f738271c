package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The completion item.
 */
public interface CompletionItem extends ro.dalvetec.contentcompletion.ContentCompletionItem {
  /**
   * Gets the insert flag.
   */
  int getInsertFlag();

  /**
   * Gets the insert text.
   */
  String getInsertText();

  /**
   * Gets the kind.
   */
  int getKind();

  /**
   * Gets the render string.
   */
  String getRenderString();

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
