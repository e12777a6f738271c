package ro.dalvetec.ecss.extensions.api;

/**
 * The validating reference resolver exception.
 */
public class ValidatingReferenceResolverException extends Exception {
  /**
   * Constructor.
   */
  public ValidatingReferenceResolverException(String message) {
    super(message);
  }

  /**
   * @return The brief message that the editor shows in place of the reference: the message, as
   *         no shorter one is given.
   */
  public String getShortMessage() {
    return getMessage();
  }
}
