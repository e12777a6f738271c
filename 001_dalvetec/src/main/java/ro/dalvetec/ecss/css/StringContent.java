package ro.dalvetec.ecss.css;


/**
 * A text of a generated content: a string of a <code>content</code> value, or the text a function
 * gives.
 */
public class StringContent implements StaticContent {
  /** The text. */
  private final String text;

  /**
   * Constructor.
   *
   * @param text The text.
   */
  public StringContent(String text) {
    this.text = text;
  }

  /**
   * @return The text.
   */
  public String getValue() {
    return text;
  }

  /**
   * @return {@link StaticContent#TEXT_CONTENT}.
   */
  public int getType() {
    return TEXT_CONTENT;
  }

  /**
   * @return The text, as the style serializers write a text content.
   */
  @Override
  public String toString() {
    return text;
  }
}
