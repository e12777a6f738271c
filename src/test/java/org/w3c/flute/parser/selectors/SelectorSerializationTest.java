package org.w3c.flute.parser.selectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.parser.selectors.spc.NthChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.SPCCondition;

/**
 * The selectors and conditions the CSS engine builds, written back as CSS.
 */
public class SelectorSerializationTest {

  /**
   * A conditional selector writes its element and its conditions; "*" is implied.
   */
  @Test
  public void testConditionalSelector() {
    ConditionalSelectorImpl sel = new ConditionalSelectorImpl(
        new ElementSelectorImpl(null, "p", null),
        new AttributeConditionImpl(null, "role", "note"), null);
    assertEquals("p[role=\"note\"]", sel.getSerialization(null));
    assertEquals(Selector.SAC_CONDITIONAL_SELECTOR, sel.getSelectorType());

    ConditionalSelectorImpl any = new ConditionalSelectorImpl(
        new ElementSelectorImpl(null, null, null), new IdConditionImpl("x1"), null);
    assertEquals("#x1", any.getSerialization(null));
  }

  /**
   * The attribute operators keep their own condition types and operators.
   */
  @Test
  public void testAttributeOperators() {
    assertEquals("[class~=\"a\"]", new OneOfAttributeConditionImpl(null, "class", "a").getSerialization(null));
    assertEquals("[lang|=\"en\"]", new BeginHyphenAttributeConditionImpl(null, "lang", "en").getSerialization(null));
    assertEquals(Condition.SAC_ENDS_WITH_ATTRIBUTE_CONDITION,
        new EndsWithAttributeCondition(null, "href", ".png").getConditionType());
    assertEquals("[href^=\"http\"]", new BeginsWithAttributeCondition(null, "href", "http").getSerialization(null));
    assertEquals("[id]", new AttributeConditionImpl(null, "id", null).getSerialization(null));
    assertFalse(new AttributeConditionImpl(null, "id", null).getSpecified());
  }

  /**
   * Namespaced names use the prefix the map gives for their URI.
   */
  @Test
  public void testNamespacePrefix() {
    ElementSelectorImpl sel = new ElementSelectorImpl("urn:x", "title", null);
    assertEquals("x|title", sel.getSerialization(Collections.singletonMap("urn:x", "x")));
    assertEquals("title", sel.getSerialization(null));
  }

  /**
   * A child combination counts its depth and finds the part marked as subject.
   */
  @Test
  public void testChildSelectorSubject() {
    ElementSelectorImpl a = new ElementSelectorImpl(null, "a", null);
    ChildSelectorImpl ab = new ChildSelectorImpl(a, new ElementSelectorImpl(null, "b", null), true, null);
    ChildSelectorImpl abc = new ChildSelectorImpl(ab, new ElementSelectorImpl(null, "c", null), false, null);
    assertEquals(2, abc.getDepth());
    assertTrue(abc.hasSubject());
    assertSame(a, abc.getSubjectAncestorSelector());
    assertEquals("a! > b > c", abc.getSerialization(null));
  }

  /**
   * nth-child with a = 0 and b = 1 is the first-child form.
   */
  @Test
  public void testStructuralPseudoClasses() {
    assertEquals(SPCCondition.Type.FIRST_CHILD, new NthChildSPCCondition(0, 1).getType());
    assertEquals(":first-child", new NthChildSPCCondition(0, 1).getSerialization(null));
    assertEquals(":nth-child(2n+1)", new NthChildSPCCondition(2, 1).getSerialization(null));
    assertEquals(":not(p)", new NegativeConditionImpl(new ElementSelectorImpl(null, "p", null)).getSerialization(null));
  }
}
