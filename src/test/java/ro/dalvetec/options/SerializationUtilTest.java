package ro.dalvetec.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Deep copies of option values.
 */
public class SerializationUtilTest {

  /**
   * A Long and a long array, both accepted as option values, are copied.
   */
  @Test
  public void longValuesAreCopied() {
    assertEquals(Long.valueOf(7), SerializationUtil.deepCopyValue(Long.valueOf(7)));
    assertArrayEquals(new long[] {1, 2}, (long[]) SerializationUtil.deepCopyValue(new long[] {1, 2}));
  }
}
