/*
 * Runs the inherited license check with a listener that shows no text and only records whether an
 * error was reported. The constructor installs this listener, so it is in place before
 * checkLicense can be called. If finish is reached after an error that reset has not cleared, the
 * whole process exits with status -3 instead of returning.
 */
package ro.dalvetec.util;

import ro.dalvetec.license.LicenseChecker;

/**
 * License checker for Oxygen Scripting.
 */
class ScriptingLicenseChecker extends LicenseChecker {
  
  /**
   * Constructor.
   */
  ScriptingLicenseChecker() {
    super();
    initLicenseListener();
  }
  
  @Override
  protected boolean checkLicense() {
    return super.checkLicense();
  }
  
  @Override
  public void setLicenseListener(LicenseListener licenseListener) {
    super.setLicenseListener(licenseListener);
  }
  
  public void initLicenseListener() {
    this.setLicenseListener(new LicenseChecker.LicenseListener() {
      
      private boolean failed;

      @Override
      public void showError(String message) {
        failed = true;
      }

      @Override
      public void showTitle(String title) {
        
      }

      @Override
      public void showMessage(String message) {
        
      }

      @Override
      public void reset() {
        failed = false;
      }

      @Override
      public void finish() {
        if (failed) {
          // just exit
          System.exit(-3);
        }
      }

      @Override
      public boolean hasFailed() {
        return failed;
      }

    });
  }
}
