package ro.dalvetec.ecss.css;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tells whether a style rule applies to a block of a given size.
 */
public class LengthRangeTest {

  /**
   * The bounds are CSS lengths turned to pixels; a missing or unreadable bound restricts nothing.
   */
  @Test
  public void boundsAreLengths() {
    LengthRange range = new LengthRange("1in", "200px");
    assertFalse(range.isInRange(95));
    assertTrue(range.isInRange(96));
    assertTrue(range.isInRange(200));
    assertFalse(range.isInRange(201));

    LengthRange open = new LengthRange(null, "{not a length");
    assertTrue(open.isInRange(0));
    assertTrue(open.isInRange(5000));
  }
}
