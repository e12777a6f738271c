package ro.dalvetec.quickfix.generic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * Problems the user chose to ignore are marked, in every file or in one.
 */
public class IgnoredProblemFilterTest {

  /**
   * The error key decides when both have one, else the message; an entry for one file leaves the
   * same problem in other files.
   */
  @Test
  public void testFilter() {
    ValidationProblemDPI keyed = new ValidationProblemDPI(2, "Element a is not allowed", "file:/a.xml");
    keyed.setErrorKey("cvc-complex-type.2.4.a");
    ValidationProblemDPI inB = new ValidationProblemDPI(2, "Missing title", "file:/b.xml");
    ValidationProblemDPI inC = new ValidationProblemDPI(2, "Missing title", "file:/c.xml");

    IgnoredProblemFilter.filter(keyed, Arrays.asList(new IgnoredProblemPO("other text", "cvc-complex-type.2.4.a", null)));
    IgnoredProblemFilter.filter(inB, Arrays.asList(new IgnoredProblemPO("Missing title", null, "file:/b.xml")));
    IgnoredProblemFilter.filter(inC, Arrays.asList(new IgnoredProblemPO("Missing title", null, "file:/b.xml")));

    assertTrue(keyed.isIgnored());
    assertTrue(inB.isIgnored());
    assertFalse(inC.isIgnored());
  }
}
