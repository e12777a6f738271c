package ro.dalvetec.ecss.webapp.license;

import java.text.MessageFormat;

import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.licensing.client.LicenseAcquireException;
import ro.dalvetec.license.LicenseHolder;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

/**
 * Manager producing an error message and reason when a license could not be
 * loaded.
 */
public class LicenseProblemHandler extends LicenseManager {
  /**
   * The handler type.
   */
  private final String messageKey;

  /**
   * The message key for the informative error message when we can't connect to a
   * license server.
   */
  private static final String NOT_CONNECTED_MESSAGE =
      "Not_connected_to_a_license_server";

  /**
   * The key for the message informing us of a problem in the configuration
   * file.
   */
  private static final String CONFIG_PROBLEM_MESSAGE =
      "License_configuration_problem_message";

  /**
   * Constructor.
   * 
   * @param messageKey The message key.
   */
  public LicenseProblemHandler(String messageKey) {
    this.messageKey = messageKey;
  }

  @Override
  public void acquire(String leaseObjectId) throws LicenseAcquireException {
    // Always throws, so no user can obtain a lease through this manager.
    throw new LicenseAcquireException(localize(this.messageKey));
  }

  @Override
  public void release(String leaseObjectId, boolean force) {
    // A problematic error manager should never release a license.
  }

  @Override
  public LicenseHolder loadLicense() throws Exception {
    // Always fails, with the same localized problem that acquire reports.
    throw new LicenseException(localize(this.messageKey));
  }

  @Override
  public void shutdown() {
    // No cleanup needed on shutdown
  }

  /**
   * Localizes license manager error message.
   * 
   * @param key A valid key as shown to the user.
   * @return The localized message.
   */
  public String localize(String key) {
    WebappPluginWorkspace pluginWorkspace =
        (WebappPluginWorkspace) PluginWorkspaceProvider
            .getPluginWorkspace();
    PluginResourceBundle bundle = pluginWorkspace.getResourceBundle();
    String msg = null;
    // Only these two keys get localized text; any other key is returned unchanged as the message.
    if (key.equals(NOT_CONNECTED_MESSAGE)) {
      String license = bundle.getMessage("Administration_Page");
      String message = bundle.getMessage(NOT_CONNECTED_MESSAGE);
      // The pattern receives the license server URL as argument 0 and the localized administration
      // page name as argument 1.
      msg = MessageFormat.format(message,
          BundleDescriptorFactory.getDescriptor().getServerUrl(), license);
    } else if (key.equals(CONFIG_PROBLEM_MESSAGE)) {
      msg = bundle.getMessage(CONFIG_PROBLEM_MESSAGE);
    }
    if (msg != null) {
      return msg;
    }
    return key;
  }
}
