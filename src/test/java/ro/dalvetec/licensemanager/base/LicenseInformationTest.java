package ro.dalvetec.licensemanager.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;

/**
 * License keys are refused before anything is accepted: a key with a made-up signature (no
 * verification key ships, so no signature verifies), an unsigned key, and malformed keys.
 */
public class LicenseInformationTest {

  private static Properties key(String text) throws Exception {
    Properties p = new Properties();
    p.load(new StringReader(text));
    return p;
  }

  private static final String TRIAL = "Registration_Name= Ann \nCompany=Acme\nCategory=Enterprise\n"
      + "Component=XML-Editor, XML-Author\nVersion=26, 27\nNumber_of_Licenses=1\nDate=03-01-2024\nTrial=31\nSGN=00ff\n";

  @Test
  public void madeUpSignatureIsRefused() throws Exception {
    for (String text : new String[] {TRIAL, TRIAL.replace("SGN=00ff\n", "")}) {
      try {
        new LicenseInformation(key(text));
        fail("Accepted: " + text);
      } catch (LicenseMalformedException expected) {
        assertTrue(expected.getMessage(), expected.getMessage().startsWith("License key refused"));
      }
    }
  }

  @Test
  public void malformedKeysAreRefused() throws Exception {
    String[] bad = {
        TRIAL.replace("Version=26, 27\n", ""),
        TRIAL.replace("Category=Enterprise", "Category=Personal").replace("Number_of_Licenses=1", "Number_of_Licenses=2"),
    };
    for (String text : bad) {
      try {
        new LicenseInformation(key(text));
        fail("Accepted: " + text);
      } catch (LicenseMalformedException expected) {
        assertFalse(expected.getMessage(), expected.getMessage().startsWith("License key refused"));
      }
    }
  }
}
