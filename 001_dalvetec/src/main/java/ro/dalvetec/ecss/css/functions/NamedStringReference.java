package ro.dalvetec.ecss.css.functions;

/**
 * The named string reference.
 */
public class NamedStringReference {
  /** The text. */
  private String text;

  /** The string function position enum. */
  private StringFunctionPositionEnum stringFunctionPositionEnum;

  /**
   * Constructor.
   */
  public NamedStringReference(String text, StringFunctionPositionEnum stringFunctionPositionEnum) {
    this.text = text;
    this.stringFunctionPositionEnum = stringFunctionPositionEnum;
  }
}
