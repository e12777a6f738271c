package ro.dalvetec.ecss.webapp.plugin;

import java.util.Optional;

import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginLicensingException;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseInfo;

/**
 * Checks if the Git operations can be used or not depending on the current license.
 *
 */
public class GitLicenseChecker {
  private static final String GIT_PLUGIN_ID = "com.valtevik.web.author.plugins.git.GitPlugin";

  /**
   * Test if the git operations can run based on the current license.
   * 
   * @param pluginDescriptor The descriptor of the plugin to check.
   * @throws PluginLicensingException When the Git operations are not available.
   */
  public void checkLicense(PluginDescriptor pluginDescriptor) throws PluginLicensingException {
    // Only the plugin with this exact ID is checked; every other plugin passes.
    if (GIT_PLUGIN_ID.equals(pluginDescriptor.getID())) {
      verifyGitLicense();
    }
  }
  
  /**
   * Checks if the git feature is present in current license.
   */
  private static void verifyGitLicense() {
    // With no license manager or no license info, the check passes. Only a license whose feature
    // list lacks "Git" fails, which implies PluginLicensingException is unchecked, since it is
    // thrown from a lambda.
    findLicense()
      .map(LicenseInfo::getFeatures)
      .ifPresent(supportedFeatures -> {
        if (!supportedFeatures.contains("Git")) {
          throw new PluginLicensingException("Your current license key does not cover the Git functionality.");
        }
      });
  }
  
  /**
   * @return The license present in the system, if such a thing exists.
   */
  private static Optional<LicenseInfo> findLicense() {
    return Optional.ofNullable(LicenseManager.getInstance())
        .flatMap(licenseManager -> Optional.ofNullable(licenseManager.getLicenseInfo()));
  }

}
