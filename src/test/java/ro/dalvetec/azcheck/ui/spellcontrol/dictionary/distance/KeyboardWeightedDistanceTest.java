package ro.dalvetec.azcheck.ui.spellcontrol.dictionary.distance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The keyboard weighted distance that ranks the auto-correction candidates.
 */
public class KeyboardWeightedDistanceTest {

  /**
   * A word one insertion away at its start is within the threshold.
   */
  @Test
  public void testInsertionAtStart() {
    KeyboardProximity keyboard = new KeyboardProximity("qwertyuiop\nasdfghjkl\nzxcvbnm");
    assertEquals(2, KeyboardWeightedDistance.weightedDistance("cat", "scat", keyboard, 3));
    assertEquals(2, KeyboardWeightedDistance.weightedDistance("scat", "cat", keyboard, 3));
  }
}
