package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The processing instruction completion item.
 */
public class ProcessingInstructionCompletionItem implements CompletionItem {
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
    return "<??>";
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
    return "Processing instruction";
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 4;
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
