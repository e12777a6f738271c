package ro.dalvetec.ecss.webapp.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.parser.selectors.AttributeConditionImpl;
import org.w3c.flute.parser.selectors.ChildSelectorImpl;
import org.w3c.flute.parser.selectors.ConditionalSelectorImpl;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;
import org.w3c.flute.parser.selectors.HasConditionImpl;

/**
 * The selectors of the document's CSS are converted to selectors of its HTML rendering.
 */
public class SelectorConverter2Test {

  /**
   * Element names become the rendered data-name, attributes the data-attr- attributes, and a
   * child combinator stays a child combinator.
   */
  @Test
  public void testConvert() throws StylesheetParseException {
    Selector css = new ChildSelectorImpl(
        new ElementSelectorImpl(null, "ul", null),
        new ConditionalSelectorImpl(new ElementSelectorImpl("", "li", null),
            new AttributeConditionImpl(null, "type", "x"), null),
        false, null);
    Selector html = new SelectorConverter2(Collections.emptyMap()).convert(css);
    assertEquals("[data-name^=\"ul!\"] > [data-name=\"li!\"][data-attr-type=\"x\"]",
        html.getSerialization(null));
    assertEquals("*", new SelectorConverter2().convert(new ElementSelectorImpl(null, null, null))
        .getSerialization(null));
  }

  /**
   * A condition the browser cannot evaluate fails the conversion, so the rule is left out.
   */
  @Test
  public void testUnsupportedCondition() {
    Selector css = new ConditionalSelectorImpl(new ElementSelectorImpl(null, "p", null),
        new HasConditionImpl(new ElementSelectorImpl(null, "b", null)), null);
    try {
      new SelectorConverter2().convert(css);
      fail("The :has condition is not converted");
    } catch (StylesheetParseException e) {
      // Expected.
    }
  }
}
