package ro.dalvetec.licensemanager.signature;

/**
 * The signature a license gets when it is activated on the license portal.
 */
public class ActivationSignature {

  /** The signature text. */
  private final String signature;

  /**
   * @param signature The signature text.
   */
  public ActivationSignature(String signature) {
    this.signature = signature;
  }

  /**
   * @return The signature text, as it is appended to the registration name.
   */
  @Override
  public String toString() {
    return signature;
  }
}
