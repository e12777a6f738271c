package ro.dalvetec.ecss.webapp.license;

import java.util.Arrays;
import java.util.Calendar;

import ro.dalvetec.licensing.LicenseRegistry;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.version.VersionProvider;

/**
 * Entry point for ensuring a license is installed in the development environment.
 */
public final class LicenseBootstrap {
  /**
   * How long to wait between checks for expired user sessions.
   */
  private static final int POLL_INTERVAL_MS = 1_000;

  /**
   * How long each user session lasts.
   */
  private static final int LEASE_DURATION_MS = 3600_000;

  /**
   * The class is not meant to be instantiated.
   */
  private LicenseBootstrap() {
    // Throwing here also blocks creation through reflection, not only through outside callers.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Installs a development license.
   */
  public static void activateTrialLicense() {
    LicenseInfo license;
    try {
      license = new LicenseInfo("Person", "Company",
          LicenseInfo.LicenseType.TRIAL, 7, Calendar.getInstance().getTime(), Arrays.asList(
              "Web-Author", "Conc", "Diff-Srv", "Git"
          ), VersionProvider.getProvider().getMajorVersion(), "Professional", 3);
    } catch (AddOnException e) {
      // Wrapped as unchecked so callers of this entry point need not handle AddOnException.
      throw new IllegalStateException("Invalid development license", e);
    }
    LicenseRegistry.getInstance().install(license);
    
    // POLL_INTERVAL_MS of 1 000 checks for expiry every second; LEASE_DURATION_MS of 3 600 000
    // gives each session one hour.
    LicenseUserManager.setInstance(new LicenseUserManager(
        new ConcurrentLicenseManager(POLL_INTERVAL_MS, LEASE_DURATION_MS)));
  }

  /**
   * Marks user as present in the system.
   * 
   * @param userName User name to track.
   */
  public static void startSession(String userName) {
    LicenseUserManager.getInstance().activateUser(userName);
  }
}
