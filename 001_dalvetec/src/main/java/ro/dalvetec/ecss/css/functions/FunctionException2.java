package ro.dalvetec.ecss.css.functions;

/**
 * The function exception2.
 */
public class FunctionException2 extends Exception {
  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public FunctionException2(String text, String text2) {
    super(text);
    this.text2 = text2;
  }
}
