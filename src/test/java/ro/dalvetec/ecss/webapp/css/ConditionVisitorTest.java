package ro.dalvetec.ecss.webapp.css;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;
import org.w3c.flute.parser.selectors.spc.NthLastOfTypeSPCCondition;

/**
 * Each kind of condition reaches the visit method for it.
 */
public class ConditionVisitorTest {

  /**
   * :last-of-type counts from the end, as :nth-last-of-type does.
   */
  @Test
  public void testLastOfType() throws StylesheetParseException {
    assertEquals(":last-of-type", AttributeSelectorRewriter.buildSelector(
        new ElementSelectorImpl(null, null, null), new NthLastOfTypeSPCCondition(0, 1),
        Collections.emptyMap()).getSerialization(null));
  }
}
