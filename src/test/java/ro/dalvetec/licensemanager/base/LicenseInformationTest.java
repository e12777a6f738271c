package ro.dalvetec.licensemanager.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;

/**
 * Reading the values of a license key: a trial key with its expiry, written back and read again,
 * and the malformed keys that are refused before anything is accepted.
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
  public void trialKeyReadsAndRoundTrips() throws Exception {
    LicenseInformation info = new LicenseInformation(key(TRIAL));
    assertTrue(info.isTrial());
    assertEquals("Ann", info.getName());
    assertEquals("26", info.getVersion());
    assertEquals(2, info.getComponents().size());
    assertEquals("04-01-2024", LicenseInformation.getDateFormat().format(info.getExpireDate()));

    Properties stored = new Properties();
    info.store(stored);
    assertEquals(info, new LicenseInformation(stored));
  }

  @Test
  public void malformedKeysAreRefused() throws Exception {
    String[] bad = {
        TRIAL.replace("Version=26, 27\n", ""),
        TRIAL.replace("Date=03-01-2024", "Date=March"),
        TRIAL.replace("Category=Enterprise", "Category=Personal").replace("Number_of_Licenses=1", "Number_of_Licenses=2"),
    };
    for (String text : bad) {
      try {
        new LicenseInformation(key(text));
        fail("Accepted: " + text);
      } catch (LicenseMalformedException expected) {
        // Refused.
      }
    }
  }
}
