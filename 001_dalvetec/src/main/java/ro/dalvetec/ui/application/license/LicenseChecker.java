package ro.dalvetec.ui.application.license;

/**
 * The license checker.
 */
public class LicenseChecker {

  /**
   * Private constructor, static access only.
   */
  private LicenseChecker() {
  }
}
