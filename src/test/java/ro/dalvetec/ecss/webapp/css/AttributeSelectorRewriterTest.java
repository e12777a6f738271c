package ro.dalvetec.ecss.webapp.css;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.w3c.flute.parser.selectors.BeginsWithAttributeCondition;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;

/**
 * The conditions of a selector are rewritten to conditions on the rendered data attributes.
 */
public class AttributeSelectorRewriterTest {

  /**
   * A prefix match stays a prefix match on the data attribute.
   */
  @Test
  public void testAttributePrefix() throws StylesheetParseException {
    assertEquals("[data-attr-href^=\"http\"]", AttributeSelectorRewriter.buildSelector(
        new ElementSelectorImpl(null, null, null),
        new BeginsWithAttributeCondition(null, "href", "http"), Collections.emptyMap())
        .getSerialization(null));
  }
}
