package ro.dalvetec.exml.licensing;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseStore;
import ro.dalvetec.license.LicenseVerifier;

/**
 * The licence check of the scripting launcher refuses to run without a valid key.
 */
public class LicenseCheckerFactoryTest {

  /**
   * No key is installed, so no licence is found; a void or unreadable key is refused.
   */
  @Test
  public void testNoValidKey() {
    LicenseCheckerFactory factory = new LicenseCheckerFactory(new String[] {"Oxygen-Scripting"});
    assertNull(factory.licenseCheck(false));
    for (String key : new String[] {null, "  ", "no license here"}) {
      try {
        factory.verifyLicense(new LicenseVerifier(new LicenseStore()), key, false);
        fail("Accepted: " + key);
      } catch (AddOnException e) {
        // Refused.
      }
    }
  }
}
