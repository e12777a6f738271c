package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The prefix cc item.
 */
public class PrefixCCItem implements CompletionItem {
  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public PrefixCCItem(String text, String text2) {
    this.text = text;
    this.text2 = text2;
  }

  /** The value. */
  private Object value;

  /**
   * Constructor.
   */
  public PrefixCCItem(String text, Object value, String text2) {
    this.text = text;
    this.value = value;
    this.text2 = text2;
  }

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
    return null;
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
    return null;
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
