package ro.dalvetec.xml.encoding;

/**
 * Thrown when the content of a document cannot be represented in the encoding it is read in,
 * with the details shown to the user.
 */
public class EncodingException extends Exception {

  /**
   * The details of the problem, for the user.
   */
  private final String details;

  /**
   * Constructor.
   *
   * @param details The details of the problem, for the user.
   * @param cause The problem found, or <code>null</code>.
   */
  public EncodingException(String details, Throwable cause) {
    super(details, cause);
    this.details = details;
  }

  /**
   * @return The details of the problem, for the user.
   */
  public String getDetails() {
    return details;
  }
}
