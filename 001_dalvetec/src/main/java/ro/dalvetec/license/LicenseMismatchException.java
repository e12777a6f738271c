package ro.dalvetec.license;

/**
 * Thrown when the license covers none of the required editions.
 */
public class LicenseMismatchException extends LicenseValueException {

  /**
   * <code>true</code> when the edition check cannot be applied to the products (an "@" product).
   */
  private final boolean editionProcessorNotApplicable;

  /**
   * Constructor.
   *
   * @param message The detail message.
   * @param editionProcessorNotApplicable <code>true</code> when the edition check does not apply.
   */
  public LicenseMismatchException(String message, boolean editionProcessorNotApplicable) {
    super(message);
    this.editionProcessorNotApplicable = editionProcessorNotApplicable;
  }

  /**
   * @return <code>true</code> when the edition check does not apply to the products.
   */
  public boolean isEditionProcessorNotApplicable() {
    return editionProcessorNotApplicable;
  }
}
