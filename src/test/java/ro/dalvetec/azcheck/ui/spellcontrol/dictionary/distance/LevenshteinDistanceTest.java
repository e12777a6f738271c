package ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The edit distance that the spell checker ranks its suggestions by.
 */
public class LevenshteinDistanceTest {

  /**
   * One edit apart, whatever the order of the words, and the length difference past the threshold.
   */
  @Test
  public void testBoundedDistance() {
    assertEquals(1, LevenshteinDistance.boundedDistance("frog", "fog", 1));
    assertEquals(1, LevenshteinDistance.boundedDistance("hello", "hallo", 1));
    assertEquals(7, LevenshteinDistance.boundedDistance("elephant", "hippo", 7));
    assertEquals(7, LevenshteinDistance.boundedDistance("hippo", "elephant", 7));
    assertEquals(7, LevenshteinDistance.boundedDistance("aaapppp", "", 6));
  }
}
