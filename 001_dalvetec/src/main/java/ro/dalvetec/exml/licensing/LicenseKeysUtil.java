package ro.dalvetec.exml.licensing;

/**
 * The licence keys a licence is checked against.
 */
public final class LicenseKeysUtil {

  /**
   * No instances.
   */
  private LicenseKeysUtil() {
  }

  /**
   * Gives the licence keys to check with in the environment the program runs in. Only an OEM
   * distribution would replace the product's keys with its own, and this program ships no OEM
   * descriptor, so the product's keys are the ones checked.
   *
   * @param licenseKeys The keys of the product.
   * @return The keys to check the licence with.
   */
  public static String[] checkForOEMEnvironment(String[] licenseKeys) {
    return licenseKeys;
  }
}
