package ro.dalvetec.exml.licensing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseEditionException;
import ro.dalvetec.license.LicenseExpiredException;
import ro.dalvetec.license.LicenseFileLoader;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.LicenseStore;
import ro.dalvetec.license.LicenseValueException;
import ro.dalvetec.license.LicenseVerifier;

/**
 * Checks licence keys against a set of products: a key is accepted when it grants one of them
 * and is in its validity period. The checks go through {@link LicenseVerifier}.
 */
public class LicenseCheckerFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(LicenseCheckerFactory.class.getName());

  /**
   * The resource, on the class path, of the installed licence key.
   */
  private static final String KEY_RESOURCE = "licensekey.txt";

  /**
   * The products a key must grant, one of them.
   */
  private final String[] productIds;

  /**
   * Constructor.
   *
   * @param productIds The products a key must grant, one of them.
   */
  public LicenseCheckerFactory(String[] productIds) {
    this.productIds = productIds.clone();
  }

  /**
   * Verifies a licence key.
   *
   * @param verifier The verifier; it keeps the licence of the key.
   * @param key The licence key.
   * @param logErrors <code>true</code> to log why a key is refused.
   * @return <code>null</code> when the key is valid for one of the products, else why it is not.
   * @throws AddOnException When the key is void or cannot be read.
   */
  public String verifyLicense(LicenseVerifier verifier, String key, boolean logErrors) throws AddOnException {
    String error = null;
    try {
      verifier.loadLicense(key, null, productIds, null);
    } catch (LicenseValueException | LicenseExpiredException | LicenseEditionException e) {
      error = e.getMessage();
      if (logErrors) {
        displayError(error, "License_key_refused", e);
      }
    }
    return error;
  }

  /**
   * Looks for an installed licence key valid for one of the products.
   *
   * @param logErrors <code>true</code> to log why a key is refused.
   * @return The licence of the installed key, <code>null</code> when there is none or it is not
   * valid.
   */
  public LicenseInfo licenseCheck(boolean logErrors) {
    LicenseInfo license = null;
    String key = LicenseFileLoader.loadLicenseKey(LicenseCheckerFactory.class.getClassLoader(), KEY_RESOURCE);
    if (key != null) {
      LicenseVerifier verifier = new LicenseVerifier(new LicenseStore());
      try {
        if (verifyLicense(verifier, key, logErrors) == null) {
          license = verifier.getLicense();
        }
      } catch (AddOnException e) {
        if (logErrors) {
          displayError(e.getMessage(), "License_key_unreadable", e);
        }
      }
    }
    return license;
  }

  /**
   * Tells why a licence key is refused: logs it.
   *
   * @param description Why the key is refused.
   * @param messageKey The key of the message.
   * @param e The cause, or <code>null</code>.
   */
  protected void displayError(String description, String messageKey, Throwable e) {
    logger.warn(messageKey + ": " + description);
  }
}
