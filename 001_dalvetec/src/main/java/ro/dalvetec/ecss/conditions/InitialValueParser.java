package ro.dalvetec.ecss.conditions;

/**
 * The initial value parser.
 */
public class InitialValueParser {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public InitialValueParser(String text) {
    this.text = text;
  }
}
