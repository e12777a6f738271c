package ro.dalvetec.license;

/**
 * Thrown when the license is for an edition (version or user count) lower than the required one.
 */
public class LicenseEditionException extends LicenseException {

  /**
   * The required edition.
   */
  private final String requiredVersion;
  /**
   * The edition of the license.
   */
  private final String currentVersion;

  /**
   * Constructor.
   *
   * @param requiredVersion The required edition.
   * @param currentVersion The edition found in the license.
   */
  public LicenseEditionException(String requiredVersion, String currentVersion) {
    super("The license is for edition " + currentVersion + ", the required edition is " + requiredVersion);
    this.requiredVersion = requiredVersion;
    this.currentVersion = currentVersion;
  }

  /**
   * @return The required edition.
   */
  public String getRequiredVersion() {
    return requiredVersion;
  }

  /**
   * @return The edition found in the license.
   */
  public String getCurrentVersion() {
    return currentVersion;
  }
}
