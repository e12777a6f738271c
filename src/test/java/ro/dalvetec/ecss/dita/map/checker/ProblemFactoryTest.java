package ro.dalvetec.ecss.dita.map.checker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The problems the map checker reports, and the references they show.
 */
public class ProblemFactoryTest {

  /**
   * A reference whose parse error is at its very end, a scheme with an empty authority, is kept
   * as it is.
   */
  @Test
  public void testCorrectUriErrorAtTheEnd() {
    assertEquals("http://", ProblemFactory.correctUri("http://"));
  }
}
