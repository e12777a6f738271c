package ro.dalvetec.ecss.css;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SimpleSelector;
import org.w3c.flute.parser.selectors.AttributeConditionImpl;
import org.w3c.flute.parser.selectors.BeginHyphenAttributeConditionImpl;
import org.w3c.flute.parser.selectors.ChildSelectorImpl;
import org.w3c.flute.parser.selectors.ConditionalSelectorImpl;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;
import org.w3c.flute.parser.selectors.HasConditionImpl;
import org.w3c.flute.parser.selectors.NegativeConditionImpl;
import org.w3c.flute.parser.selectors.OneOfAttributeConditionImpl;
import org.w3c.flute.parser.selectors.PseudoClassConditionImpl;
import org.w3c.flute.parser.selectors.spc.NthChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.RootSPCCondition;

import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * Matching CSS selectors on the elements of the document model.
 */
public class SelectorMatcherTest {

  /**
   * &lt;doc&gt;&lt;title/&gt;&lt;p class="note big" lang="en-US"/&gt;&lt;p/&gt;&lt;/doc&gt;
   */
  private ElementNode doc;
  private ElementNode title;
  private ElementNode p1;
  private ElementNode p2;

  @Before
  public void setUp() {
    doc = new ElementNode("doc");
    title = new ElementNode("title");
    p1 = new ElementNode("p");
    p2 = new ElementNode("p");
    doc.appendChild(title);
    doc.appendChild(p1);
    doc.appendChild(p2);
    p1.setAttribute("class", new AttrValue("note big"));
    p1.setAttribute("lang", new AttrValue("en-US"));
  }

  private static ElementSelectorImpl el(String name) {
    return new ElementSelectorImpl(null, name, null);
  }

  private static ConditionalSelectorImpl cond(String name, org.w3c.flute.css.sac.Condition c) {
    return new ConditionalSelectorImpl(el(name), c, null);
  }

  /**
   * Names, attribute operators and pseudo-classes.
   */
  @Test
  public void testSimpleSelectors() {
    assertTrue(SelectorMatcher.matchesSelector(el("p"), p1, false));
    assertFalse(SelectorMatcher.matchesSelector(el("p"), title, false));
    assertTrue(SelectorMatcher.matchesSelector(el(null), title, false));
    assertTrue(SelectorMatcher.matchesSelector(cond("p", new OneOfAttributeConditionImpl(null, "class", "big")), p1, false));
    assertFalse(SelectorMatcher.matchesSelector(cond("p", new OneOfAttributeConditionImpl(null, "class", "bi")), p1, false));
    assertTrue(SelectorMatcher.matchesSelector(cond("p", new AttributeConditionImpl(null, "lang", null)), p1, false));
    assertFalse(SelectorMatcher.matchesSelector(cond("p", new AttributeConditionImpl(null, "lang", null)), p2, false));
    assertTrue(SelectorMatcher.matchesSelector(cond("p", new BeginHyphenAttributeConditionImpl(null, "lang", "en")), p1, false));

    p2.setPseudoClassInternal("focus");
    assertTrue(SelectorMatcher.matchesSelector(cond("p", new PseudoClassConditionImpl("focus")), p2, false));
    assertFalse(SelectorMatcher.matchesSelector(cond("p", new PseudoClassConditionImpl("focus")), p1, false));
  }

  /**
   * Structural pseudo-classes count element siblings only.
   */
  @Test
  public void testStructural() {
    assertTrue(SelectorMatcher.matchesSelector(cond(null, new NthChildSPCCondition(0, 2)), p1, false));
    assertTrue(SelectorMatcher.matchesSelector(cond(null, new NthChildSPCCondition(2, 1)), p2, false));
    assertFalse(SelectorMatcher.matchesSelector(cond(null, new NthChildSPCCondition(2, 1)), p1, false));
    // p1 is the second p from the end, p2 the last one.
    assertTrue(SelectorMatcher.matchesSelector(cond("p", new NthLastOfTypeSPCCondition(0, 1)), p2, false));
    assertFalse(SelectorMatcher.matchesSelector(cond("p", new NthLastOfTypeSPCCondition(0, 1)), p1, false));
    assertTrue(SelectorMatcher.matchesSelector(cond(null, new RootSPCCondition()), doc, false));
    assertFalse(SelectorMatcher.matchesSelector(cond(null, new RootSPCCondition()), p1, false));
  }

  /**
   * Combinators, negation and :has().
   */
  @Test
  public void testCombinators() {
    Selector docChildP = new ChildSelectorImpl(el("doc"), el("p"), false, null);
    assertTrue(SelectorMatcher.matchesSelector(docChildP, p2, false));
    assertFalse(SelectorMatcher.matchesSelector(docChildP, title, false));

    SimpleSelector notNote = cond("p", new NegativeConditionImpl(
        cond(null, new OneOfAttributeConditionImpl(null, "class", "note"))));
    assertTrue(SelectorMatcher.matchesSelector(notNote, p2, false));
    assertFalse(SelectorMatcher.matchesSelector(notNote, p1, false));

    assertTrue(SelectorMatcher.matchesHasCondition(new HasConditionImpl(el("title"), 1), doc, false));
    assertFalse(SelectorMatcher.matchesHasCondition(new HasConditionImpl(el("doc"), 1), doc, false));
  }
}
