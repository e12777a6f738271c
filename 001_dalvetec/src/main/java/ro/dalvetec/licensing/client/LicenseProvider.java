package ro.dalvetec.licensing.client;

/**
 * Something that works with a license server.
 */
public interface LicenseProvider {

  /**
   * @return <code>true</code> when licenses are really requested from a server.
   */
  default boolean isLicensingEnabled() {
    return false;
  }
}
