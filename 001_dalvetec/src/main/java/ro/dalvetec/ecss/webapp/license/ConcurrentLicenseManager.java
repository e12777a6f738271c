package ro.dalvetec.ecss.webapp.license;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ro.dalvetec.basic.util.Formatter;
import ro.dalvetec.ecss.extensions.api.webapp.access.WebappPluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginResourceBundle;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.licensing.client.LicenseServerException;
import ro.dalvetec.ui.application.RefreshScheduler;
import ro.dalvetec.ui.application.RefreshTask;

public class ConcurrentLicenseManager extends LicenseManager {
  private final List<String> activeUsers = new ArrayList<>();

  /**
   * When the scheduled task runs, it sets restartRequired.
   */
  private final RefreshScheduler refreshTimer = new RefreshScheduler("refreshCaches", true);

  /**
   * The flag set once the server should be restarted.
   */
  private final AtomicBoolean restartRequired = new AtomicBoolean(false);

  /**
   * We need a limit for the maximum number of active users.
   * After that we refuse access to new users.
   */
  private final int maxUsers;

  public ConcurrentLicenseManager(int maxConcurrentUsers, long sessionTimeoutMillis) {
    this.maxUsers = maxConcurrentUsers;
    refreshTimer.schedule(new RefreshTask() {
      @Override
      protected void execute() {
        markRestartRequired();
      }
    }, sessionTimeoutMillis);
  }

  /**
   * Called when the session timeout elapses; sets the restart required flag.
   */
  public void markRestartRequired() {
    restartRequired.set(true);
  }

  @Override
  public synchronized void acquire(String userId) throws LicenseServerException {
    boolean canProceed = false;

    // Once set, the flag is never cleared here. From then on every acquire fails, including for
    // users already admitted.
    if (restartRequired.get()) {
      throw new LicenseServerException("Web Author is running in development mode and needs to be restarted.");
    } else if (activeUsers.contains(userId)) {
      // Existing user should still be able to access their session.
      canProceed = true;
    } else if (activeUsers.size() < maxUsers && userId != null) {
      // A new user but we can still allow them.
      activeUsers.add(userId);
      canProceed = true;
    }

    if (!canProceed) {
      PluginResourceBundle resourceBundle = ((WebappPluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace()).getResourceBundle();
      // The "{0}" placeholder is replaced by the configured maximum, e.g. "2".
      throw new LicenseServerException(
        Formatter.formatMessage(resourceBundle.getMessage("The_maximum_number_of_licenses_has_been_reached"), "{0}", maxUsers + ""));
    }
  }

  /**
   * No op.
   */
  @Override
  public void release(String userId, boolean force) {
  }

  @Override
  public void shutdown() {
    this.refreshTimer.cancel();
  }
}
