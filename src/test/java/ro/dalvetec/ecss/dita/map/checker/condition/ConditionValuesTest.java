package ro.dalvetec.ecss.dita.map.checker.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The values of the profiling attributes are read as plain values and groups.
 */
public class ConditionValuesTest {

  /**
   * Plain values stay under the attribute, the values of a group under the group, in the order
   * they appear; an attribute that is no active condition gives no values.
   */
  @Test
  public void testParseConditionValues() {
    Map<String, List<String>> expected = new LinkedHashMap<>();
    expected.put("platform", Arrays.asList("unix", "mac"));
    expected.put("unix", Arrays.asList("barcelona"));
    expected.put("linux", Arrays.asList("sles", "osx"));
    assertEquals(expected, ConditionValues.parseConditionValues(
        "platform", " unix unix(barcelona) linux (sles  osx) mac", " ", null));

    assertEquals(Collections.singletonMap("product", Arrays.asList("Big Data", "Cloud")),
        ConditionValues.parseConditionValues("product", "Big Data; Cloud", ";", null));

    assertTrue(ConditionValues.parseConditionValues(
        "id", "a b", " ", Collections.singleton("platform")).isEmpty());
  }

  /**
   * A value written as a group gives the group and its values; a plain value is no group.
   */
  @Test
  public void testParseGroup() {
    ConditionGroupValues group = ConditionParser.parseGroup(" linux(sles  osx) ", " ");
    assertEquals("linux", group.getAttribute());
    assertEquals(Arrays.asList("sles", "osx"), group.getValues());
    assertNull(ConditionParser.parseGroup("linux", " "));
    assertNull(ConditionParser.parseGroup("a b(c)", " "));
  }
}
