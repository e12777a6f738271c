package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The line break completion item.
 */
public class LineBreakCompletionItem implements CompletionItem {
  /**
   * Gets the insert flag.
   */
  public int getInsertFlag() {
    return 0;
  }

  /**
   * Gets the insert text.
   */
  public String getInsertText() {
    return "\n";
  }

  /**
   * Gets the kind.
   */
  public int getKind() {
    return 0;
  }

  /**
   * Gets the render string.
   */
  public String getRenderString() {
    return "Line break";
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 0;
  }

  /** The present position. */
  private int presentPosition;

  /**
   * Sets the present position.
   */
  public void setPresentPosition(int value) {
    this.presentPosition = value;
  }

  /** The selectable. */
  private boolean selectable;

  /**
   * Sets the selectable.
   */
  public void setSelectable(boolean flag) {
    this.selectable = flag;
  }
}
