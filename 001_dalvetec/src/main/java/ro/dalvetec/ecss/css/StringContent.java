package ro.dalvetec.ecss.css;

/**
 * The string content.
 */
public class StringContent {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public StringContent(String text) {
    this.text = text;
  }

  /**
   * Gets the value.
   */
  public String getValue() {
    return text;
  }
}
