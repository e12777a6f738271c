package ro.dalvetec.license;

/**
 * Checks that a valid license is present and reports what it finds to a listener.
 */
public class LicenseChecker {

  /**
   * Receives the outcome of a license check.
   */
  public interface LicenseListener {
    /** @param message An error. */
    void showError(String message);
    /** @param title The title of what is shown. */
    void showTitle(String title);
    /** @param message An information. */
    void showMessage(String message);
    /** A new check starts. */
    void reset();
    /** The check ended. */
    void finish();
    /** @return <code>true</code> if an error was reported since the last reset. */
    boolean hasFailed();
  }

  /** The listener, may be <code>null</code>. */
  private LicenseListener licenseListener;

  /**
   * @param licenseListener The listener that receives the outcome.
   */
  public void setLicenseListener(LicenseListener licenseListener) {
    this.licenseListener = licenseListener;
  }

  /**
   * Checks the license that the license manager holds: it must be there, started and not expired.
   *
   * @return <code>true</code> if the license is valid.
   */
  protected boolean checkLicense() {
    if (licenseListener != null) {
      licenseListener.reset();
      licenseListener.showTitle("License");
    }
    LicenseInfo info = LicenseManager.getInstance().getLicenseInfo();
    String error = null;
    if (info == null) {
      error = "No license key was found.";
    } else if (!info.isEditionLocked() && !info.isActive()) {
      error = "License has expired on date: " + LicenseInfo.getDateFormat().format(info.getExpiryDate());
    }
    if (licenseListener != null) {
      if (error != null) {
        // The listener may end the run (the command-line tools do): the user learns why first.
        System.err.println(error);
        licenseListener.showError(error);
      } else {
        licenseListener.showMessage("Licensed to " + info.getLicensedTo());
      }
      licenseListener.finish();
    }
    return error == null;
  }
}
