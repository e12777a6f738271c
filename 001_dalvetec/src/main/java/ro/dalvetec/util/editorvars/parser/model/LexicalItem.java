package ro.dalvetec.util.editorvars.parser.model;

/**
 * A literal parameter of an editor variable function: a quoted or bare text.
 */
public class LexicalItem {

  /**
   * The text, without quotes.
   */
  private final String value;

  /**
   * Constructor.
   *
   * @param value The text, without quotes.
   */
  public LexicalItem(String value) {
    this.value = value;
  }

  /**
   * @return The text, without quotes.
   */
  public String getStringValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }
}
