package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The prefix cc item.
 */
public class PrefixCCItem {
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
}
