package ro.dalvetec.ecss.conditions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Reads the value of an element's profiling attribute into plain and grouped values.
 */
public class ConditionDescriptorTest {

  /**
   * Plain values are kept sorted and once each; a <code>name(values)</code> group keeps its
   * values in order and is described as written.
   */
  @Test
  public void attributeValueIsSplitIntoValuesAndGroups() {
    ConditionDescriptor descriptor = new ConditionDescriptor(
        ProfileConditionInfoPO.createDefaultProfileConditionInfoPO("platform", "Platform", true,
            new String[] {"unix", "windows"}, " ", "*"));
    descriptor.parseValues("windows unix  linux(sles osx) unix");

    assertEquals("[unix, windows]", descriptor.getValues().toString());
    assertEquals("{linux=[sles, osx]}", descriptor.getGroupValues().toString());
    assertEquals("linux(sles osx)", descriptor.describe());
  }
}
