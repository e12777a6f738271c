package ro.dalvetec.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The license checks refuse what is missing, malformed or expired.
 */
public class LicenseVerifierTest {

  /**
   * No license text, a text with no license values, and a license that expired long ago are
   * all refused.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testRefusals() throws Exception {
    LicenseVerifier verifier = new LicenseVerifier(new LicenseStore());
    try {
      verifier.verify(null, "1", new String[] {"XML-Editor"});
      fail("No license");
    } catch (AddOnException e) {
      // Refused.
    }
    try {
      verifier.verify("Hello=World\n", "1", new String[] {"XML-Editor"});
      fail("No license values");
    } catch (AddOnException e) {
      // Refused.
    }
    String expired = "Registration_Name=Test\nCompany=Test\nCategory=Enterprise\nComponent=XML-Editor\n"
        + "Version=1\nNumber_of_Licenses=1\nDate=01-01-2000\nTrial=31\n";
    try {
      verifier.verify(expired, "1", new String[] {"XML-Editor"});
      fail("Expired");
    } catch (LicenseExpiredException e) {
      assertTrue(e.getExpirationDate().getTime() < System.currentTimeMillis());
    } catch (AddOnException e) {
      // Also a refusal.
    }
  }

  /**
   * With no license, the license checker reports an error and fails.
   */
  @Test
  public void testCheckerWithoutLicense() {
    LicenseManager.getInstance().setLicenseInfo(null);
    boolean[] failed = new boolean[1];
    LicenseChecker checker = new LicenseChecker();
    checker.setLicenseListener(new LicenseChecker.LicenseListener() {
      @Override
      public void showError(String message) {
        failed[0] = true;
      }

      @Override
      public void showTitle(String title) {
        // Nothing.
      }

      @Override
      public void showMessage(String message) {
        // Nothing.
      }

      @Override
      public void reset() {
        failed[0] = false;
      }

      @Override
      public void finish() {
        // Nothing.
      }

      @Override
      public boolean hasFailed() {
        return failed[0];
      }
    });
    assertFalse(checker.checkLicense());
    assertTrue(failed[0]);
  }
}
