package ro.dalvetec.options;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Equality of option values.
 */
public class ObjectEqualityUtilTest {

  /**
   * Two maps of one entry each, under different keys, are different options.
   */
  @Test
  public void mapsWithDifferentKeysDiffer() {
    SerializableLinkedHashMap<String, String> first = new SerializableLinkedHashMap<>();
    first.put("a", null);
    SerializableLinkedHashMap<String, String> second = new SerializableLinkedHashMap<>();
    second.put("b", null);
    assertFalse(ObjectEqualityUtil.equal(first, second));
  }
}
