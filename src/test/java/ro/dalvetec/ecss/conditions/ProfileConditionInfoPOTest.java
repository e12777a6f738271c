package ro.dalvetec.ecss.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The allowed values of a profiling attribute, as the preferences page shows and copies them.
 */
public class ProfileConditionInfoPOTest {

  /**
   * The values are sorted, described with the separator, found by value, and copied apart.
   */
  @Test
  public void allowedValuesAreSortedDescribedAndCopied() {
    ProfileConditionInfoPO info = ProfileConditionInfoPO.createDefaultProfileConditionInfoPO(
        "platform", "Platform", true, new String[] {"windows", "linux", "mac"}, ";", "*");

    assertEquals("linux;mac;windows", info.getAllowedValuesDescription());
    assertTrue(info.containsValue("mac"));
    assertFalse(info.containsValue("unix"));

    ProfileConditionInfoPO copy = info.clone();
    assertNotSame(info.getAllowedValues()[0], copy.getAllowedValues()[0]);
    assertEquals("linux", copy.getAllowedValues()[0].getValue());
  }
}
