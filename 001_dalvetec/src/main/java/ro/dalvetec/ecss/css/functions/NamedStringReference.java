package ro.dalvetec.ecss.css.functions;

/**
 * The value of the string function: a reference to a named string, resolved at layout time to the
 * value the string has at a position of the page.
 */
public class NamedStringReference extends CustomLexicalUnit {
  /** The SAC type of the named string references. */
  private static final short NAMED_STRING_TYPE = 120;

  /** Which of the values of the string is taken. */
  private StringFunctionPositionEnum position;

  /**
   * Constructor.
   *
   * @param name The name of the string.
   * @param position Which of the values of the string is taken.
   */
  public NamedStringReference(String name, StringFunctionPositionEnum position) {
    super(NAMED_STRING_TYPE, name);
    this.position = position;
  }

  /**
   * @return The name of the string.
   */
  public String getName() {
    return getStringValue();
  }

  /**
   * @return Which of the values of the string is taken.
   */
  public StringFunctionPositionEnum getPosition() {
    return position;
  }
}
