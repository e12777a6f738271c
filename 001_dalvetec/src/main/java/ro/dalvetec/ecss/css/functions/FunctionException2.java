package ro.dalvetec.ecss.css.functions;

/**
 * A CSS function that cannot be evaluated where it stands, with a detail (as the location of the
 * stylesheet that called it) apart from its message.
 */
public class FunctionException2 extends FunctionDetailException {
  /**
   * Constructor.
   *
   * @param message The exception message.
   * @param detail The detail attached to this exception, as the system ID of the stylesheet.
   */
  public FunctionException2(String message, String detail) {
    super(message, detail);
  }
}
