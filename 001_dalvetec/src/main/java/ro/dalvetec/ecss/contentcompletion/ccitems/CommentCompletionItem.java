package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The comment completion item.
 */
public class CommentCompletionItem implements CompletionItem {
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
    return "<!---->";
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
    return "Comment";
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 3;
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
