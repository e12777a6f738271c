package ro.dalvetec.ecss.webapp.license;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.exml.licensing.LicenseKeysUtil;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.licensing.LicenseRegistry;
import ro.dalvetec.license.LicenseStore;
import ro.dalvetec.licensing.client.LicenseAcquireException;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseEditionException;
import ro.dalvetec.license.LicenseExpiredException;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.license.LicenseVerifier;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.version.VersionProvider;

/**
 * To be used as a method to ensure/cache whether a custom user is licensed.
 * 
 * customUser instances can be mapped to license data that is used with
 * a license verifier. Incorrect licenses will cause exceptions to be thrown. Valid
 * license data is cached.
 * 
 * 
 */
class LicenseCache {
  /**
   * Proper logger name for log output filtering.
   */
  private static final Logger LOG = LoggerFactory
      .getLogger("ro.dalvetec.ecss.extensions.api.webapp.license.LicenseEnforcerFilter");

  /**
   * The user whose license information is currently cached.
   */
  private String cachedUser;

  /**
   * Expiry date of the currently cached license information.
   */
  private long cacheExpiry;

  /**
   * Objects that mediates the validation of a license.
   */
  private final LicenseVerifier licenseValidator = new LicenseVerifier(new LicenseStore());

  /**
   * Constructor.
   */
  public LicenseCache() {
    // No initialization needed.
  }

  /**
   * Only cached users are valid. Otherwise the license is validated again.
   * 
   * @param user The user object to satisfy the user descriptor class.
   * @throws LicenseAcquireException When the user is not licensed.
   * @throws LicenseExpiredException When the license is expired.
   * 
   */
  public synchronized void ensureLicensed(String user)
      throws LicenseAcquireException, LicenseExpiredException {
    // Strictly greater, so the cache is still valid at the exact expiry millisecond.
    if (System.currentTimeMillis() > cacheExpiry) {
      LOG.debug("Valid license cache expired!");
      cachedUser = null;
    }
    // Only one user is cached at a time; a request for another user forces a full revalidation and
    // replaces the cached one.
    if (cachedUser == null || !user.equals(cachedUser)) {
      validateLicense(user);
      // validateLicense throws on failure, so this point is reached only with a verified license.
      LicenseInfo license = licenseValidator.getLicense();
      LOG.debug("Caching valid license information");
      cachedUser = user;
      // A time-limited license is rechecked once its expiry date passes; a perpetual one stays
      // cached until a different user asks.
      if (!license.isPerpetual()) {
        // If user data has an expiration date,
        // revalidate whether the license is okay
        // at that date/time.
        cacheExpiry = license.getExpiryDate().getTime();
      } else {
        // User license never expires
        cacheExpiry = Long.MAX_VALUE;
      }
    }
  }

  /**
   * Install into the license registry an activated license for the current user.
   * 
   * @param user The serialized user data.
   * @throws LicenseExpiredException When the license is expired.
   * @throws LicenseAcquireException When the license is not valid.
   */
  void validateLicense(String user)
      throws LicenseAcquireException, LicenseExpiredException {
    String[] licenseKeys = getOemLicenseKeys();
    String majorVersion = VersionProvider.getProvider().getMajorVersion();
    try {
      // Any failure goes to throwLicenseError, which always throws, so the install below runs only
      // after a successful verify.
      licenseValidator.verify(user, majorVersion, licenseKeys);
    } catch (Exception e) {
      throwLicenseError(e);
    }
    /*
     * Install the newly validated license.
     */
    LicenseRegistry.getInstance().install(licenseValidator.getLicense());
  }
  
  /**
   * Installs a specific license into the license registry.
   * 
   * @param l Non-null license.
   * @throws LicenseExpiredException When the license is expired.
   * @throws LicenseAcquireException When the license is not valid.
   */
  public void installLicense(LicenseInfo l) throws LicenseExpiredException, LicenseAcquireException {
    String[] licenseKeys = getOemLicenseKeys();
    String majorVersion = VersionProvider.getProvider().getMajorVersion();
    try {
      licenseValidator.validate(l, majorVersion, licenseKeys, null);
      // Installed only if validation did not throw.
      LicenseRegistry.getInstance().install(l);
    } catch (Exception e) {
      throwLicenseError(e);
    }
  }

  /**
   * Helper to emit an adequate exception with customized user error message.
   * 
   * @param e The cause for the license verification failure.
   * @throws LicenseAcquireException Exception with a simplified message.
   * @throws LicenseExpiredException When the cause is an expired license.
   */
  private static void throwLicenseError(Exception e)
      throws LicenseAcquireException, LicenseExpiredException {
    // Expired licenses keep their own exception type; every other cause becomes a
    // LicenseAcquireException with a user-facing message.
    if (e instanceof LicenseExpiredException) {
      throw (LicenseExpiredException) e;
    } else if (e instanceof AddOnException) {
      WebappPluginWorkspace pluginWorkspace =
          (WebappPluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace();
      PluginResourceBundle bundle = pluginWorkspace.getResourceBundle();
      StringBuilder licenseError = new StringBuilder();
      licenseError.append(bundle.getMessage("Invalid_license_format"))
          .append("\n").append(e.getMessage());
      throw new LicenseAcquireException(licenseError.toString());
    } else if (e instanceof LicenseEditionException) {
      WebappPluginWorkspace pluginWorkspace =
          (WebappPluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace();
      PluginResourceBundle bundle = pluginWorkspace.getResourceBundle();
      LicenseEditionException ew = (LicenseEditionException) e;
      StringBuilder licenseError = new StringBuilder();
      // The message shows the required version, then the version of the key in use.
      licenseError.append(bundle.getMessage("You_need_a_l_k_with_the_ver"))
          .append(" ")
          .append(ew.getRequiredVersion()).append(". ")
          .append(bundle.getMessage("The_l_k_you_are_using"))
          .append(" ")
          .append(ew.getCurrentVersion()).append('.');
      throw new LicenseAcquireException(licenseError.toString());
    } else {
      LOG.debug("License is not valid: {}", e.getMessage());
      throw new LicenseAcquireException(e.getMessage());
    }
  }

  /**
   * This is needed in order to check if we have got an OEM environment 
   * and patch the license keys in this case.
   * @return The license keys, patched for an OEM environment if needed.
   */
  protected String[] getOemLicenseKeys()  {
    // Keys come from the bundle descriptor and may be altered for an OEM environment before
    // verification.
    return LicenseKeysUtil.checkForOEMEnvironment(
        BundleDescriptorFactory.getDescriptor().getLicenseKeys());
  }
}
