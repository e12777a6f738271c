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
   * Gets the short message.
   */
  public String getShortMessage() {
    return null;
  }
}
