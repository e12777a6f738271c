package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The completion item. Items are ordered by their render strings (the chooser lists them sorted),
 * then by their types.
 */
public interface CompletionItem extends ro.dalvetec.contentcompletion.ContentCompletionItem,
    Comparable<Object> {
  /**
   * Compares by the render strings, then by the types.
   *
   * @param other Another completion item.
   * @return Less than 0, 0 or more than 0 as this item goes before, with or after the other.
   */
  @Override
  default int compareTo(Object other) {
    CompletionItem item = (CompletionItem) other;
    String rendered = getRenderString() != null ? getRenderString() : "";
    String otherRendered = item.getRenderString() != null ? item.getRenderString() : "";
    int byName = rendered.compareTo(otherRendered);
    return byName != 0 ? byName : Integer.compare(getType(), item.getType());
  }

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
