package ro.dalvetec.ecss.css.functions;

/**
 * The custom lexical unit.
 */
public class CustomLexicalUnit {
  /** The value. */
  private short value;

  /**
   * Constructor.
   */
  public CustomLexicalUnit(short value) {
    this.value = value;
  }

  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public CustomLexicalUnit(short value, String text) {
    this.value = value;
    this.text = text;
  }

  /**
   * Constructor.
   */
  public CustomLexicalUnit() {
  }

  /**
   * To string no next.
   */
  public void toStringNoNext(StringBuilder sb) {
  }

  /**
   * Gets the string value.
   */
  public String getStringValue() {
    return text;
  }
}
