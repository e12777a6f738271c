/*
 * Turns a parsed CSS condition into a selector that tests data attributes, by walking the
 * condition tree with a visitor. buildSelector creates one rewriter per condition, runs
 * visitCondition, and then reads back the accumulated selector. Each visit method wraps the
 * current selector in a new ConditionalSelectorImpl, so conditions stack in visiting order.
 * Attribute tests are renamed to data-attr- attributes that carry the namespace prefix. root and
 * empty become data flags, and the child-position pseudo-classes become of-type ones. ::before and
 * ::after are recorded separately and attached at the end as a child data-role element.
 */
package ro.dalvetec.ecss.webapp.css;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.flute.css.sac.AttributeCondition;
import org.w3c.flute.css.sac.CombinatorCondition;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.LangCondition;
import org.w3c.flute.css.sac.NegativeCondition;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SimpleSelector;
import org.w3c.flute.parser.selectors.AttributeConditionImpl;
import org.w3c.flute.parser.selectors.BeginHyphenAttributeConditionImpl;
import org.w3c.flute.parser.selectors.BeginsWithAttributeCondition;
import org.w3c.flute.parser.selectors.ChildSelectorImpl;
import org.w3c.flute.parser.selectors.ConditionalSelectorImpl;
import org.w3c.flute.parser.selectors.ContainsAttributeCondition;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;
import org.w3c.flute.parser.selectors.EndsWithAttributeCondition;
import org.w3c.flute.parser.selectors.HasConditionImpl;
import org.w3c.flute.parser.selectors.NegativeConditionImpl;
import org.w3c.flute.parser.selectors.OneOfAttributeConditionImpl;
import org.w3c.flute.parser.selectors.PseudoClassConditionImpl;
import org.w3c.flute.parser.selectors.spc.EmptySPCCondition;
import org.w3c.flute.parser.selectors.spc.NthChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.OnlyChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.OnlyOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.RootSPCCondition;

/**
 * Rewrites a condition into a selector that matches the corresponding data attributes.
 */
class AttributeSelectorRewriter extends ConditionVisitor {

  private static final Logger logger = LoggerFactory.getLogger(AttributeSelectorRewriter.class.getName());

  /**
   * Selector built so far. It starts as the initial selector and is replaced by a wider
   * ConditionalSelectorImpl on every visit that adds a condition, so it is read only after
   * visitCondition returns.
   */
  private Selector selector;

  private final Map<String, String> namespaces;

  /**
   * Set only by the ::before/::after branch, and a later such pseudo-element replaces an earlier
   * one. buildSelector turns a non-null value into a child step.
   */
  private SimpleSelector pseudoElementSelector = null;

  /**
   * Attribute tests move onto this prefix plus an optional namespace prefix, e.g. attribute id in
   * a namespace bound to prefix ns becomes data-attr-ns:id.
   */
  private static final String ATTR_PREFIX = "data-attr-";

  public AttributeSelectorRewriter(Selector s, Map<String, String> namespaces) {
    this.selector = s;
    this.namespaces = namespaces;
  }

  @Override
  protected void visitAttributeBegins(AttributeCondition node) {
    // The condition value holds the pseudo name. before and after leave the selector untouched and
    // build a data-role element test instead, and the cast below requires the node to be a
    // PseudoClassConditionImpl. Example: ::after with pseudo level 2 gives [data-role="AFTER_2"].
    String pseudo = node.getValue();
    if (PseudoName.BEFORE.getName().equals(pseudo) || PseudoName.AFTER.getName().equals(pseudo)) {
      PseudoClassConditionImpl pseudoCondition = (PseudoClassConditionImpl) node;
      pseudoElementSelector = new ConditionalSelectorImpl(
          new ElementSelectorImpl(null, null, null),
          new AttributeConditionImpl(null, "data-role",
              pseudo.toUpperCase() + "_" + pseudoCondition.getPseudoLevel()),
          null);
    } else if (PseudoName.MARKER.getName().equals(pseudo)) {
      // For now, render in ::before.
      selector = new ConditionalSelectorImpl(
          (SimpleSelector) selector,
          new PseudoClassConditionImpl(PseudoName.BEFORE.getName()),
          null);
    } else if (PseudoName.HOVER.getName().equals(pseudo)) {
      // hover stays a real :hover pseudo-class rather than becoming a data flag.
      selector = new ConditionalSelectorImpl(
          (SimpleSelector) selector,
          new PseudoClassConditionImpl(PseudoName.HOVER.getName()),
          null);
    } else {
      // Any other name becomes a boolean data flag, e.g. :focus turns into
      // [data-pseudoclass-focus="true"].
      selector = new ConditionalSelectorImpl(
          (SimpleSelector) selector,
          new AttributeConditionImpl(null, "data-pseudoclass-" + pseudo, "true"),
          null);
    }
  }

  @Override
  protected void visitLang(LangCondition node) {
    // Language conditions are appended as they are, without renaming.
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        node,
        null);
  }

  @Override
  protected void visitNamedAttribute(AttributeCondition node, String name) {
    // The value is kept, and the renamed attribute is tested with a whitespace-separated one-of
    // match (~=).
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new OneOfAttributeConditionImpl(null, ATTR_PREFIX + prefixFor(namespaces, node.getNamespaceURI()) + name,
            node.getValue()),
        null);
  }

  @Override
  protected void visitAttribute(AttributeCondition node) {
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new AttributeConditionImpl(null,
            ATTR_PREFIX + prefixFor(namespaces, node.getNamespaceURI()) + node.getLocalName(),
            node.getValue()),
        null);
  }

  @Override
  protected void visitCombinator(CombinatorCondition node) throws StylesheetParseException {
    // Both halves are visited in order into the same accumulated selector, so an AND of two
    // conditions becomes two chained conditions, first then second.
    visitCondition(node.getFirstCondition());
    visitCondition(node.getSecondCondition());
  }

  @Override
  protected void visitAttributeSubstring(AttributeCondition node) {
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new ContainsAttributeCondition(null,
            ATTR_PREFIX + prefixFor(namespaces, node.getNamespaceURI()) + node.getLocalName(),
            node.getValue()),
        null);
  }

  @Override
  protected void visitAttributePrefix(AttributeCondition node) {
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new BeginsWithAttributeCondition(null,
            ATTR_PREFIX + prefixFor(namespaces, node.getNamespaceURI()) + node.getLocalName(),
            node.getValue()),
        null);
  }

  @Override
  protected void visitAttributeSuffix(AttributeCondition node) {
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new EndsWithAttributeCondition(null,
            ATTR_PREFIX + prefixFor(namespaces, node.getNamespaceURI()) + node.getLocalName(),
            node.getValue()),
        null);
  }

  @Override
  protected void visitAttributeContains(AttributeCondition node) {
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new BeginHyphenAttributeConditionImpl(null,
            ATTR_PREFIX + prefixFor(namespaces, node.getNamespaceURI()) + node.getLocalName(),
            node.getValue()),
        null);
  }

  @Override
  protected void visitRoot(RootSPCCondition node) {
    // root and empty become data flags, e.g. :root turns into [data-root="true"].
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new AttributeConditionImpl(null,
            "data-root", "true"),
        null);
  }

  @Override
  protected void visitEmpty(EmptySPCCondition node) {
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new AttributeConditionImpl(null,
            "data-empty", "true"),
        null);
  }


  @Override
  protected void visitOnlyChild(OnlyChildSPCCondition node) {
    // only-child is emitted as only-of-type. The nth-child variants below likewise become the
    // matching of-type conditions, with cycle and delta copied unchanged.
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new PseudoClassConditionImpl("only-of-type"),
        null);
  }

  @Override
  protected void visitNthLastChild(NthLastChildSPCCondition node) {
    int cycle = node.getCycle();
    int delta = node.getDelta();
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new NthLastOfTypeSPCCondition(cycle, delta),
        null);
  }

  @Override
  protected void visitNthChild(NthChildSPCCondition node) {
    int cycle = node.getCycle();
    int delta = node.getDelta();
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new NthOfTypeSPCCondition(cycle, delta),
        null);
  }

  @Override
  protected void visitNegative(NegativeCondition node) throws StylesheetParseException {
    // The inner selector is rebuilt on its own. When convertSelector returns null for an unhandled
    // selector type, the negation is dropped and the selector stays as it was.
    Selector convertedSelector = convertSelector(node.getSelector());
    if (convertedSelector != null) {
      this.selector = new ConditionalSelectorImpl(
          (SimpleSelector) selector,
          new NegativeConditionImpl(convertedSelector),
          null);
    }
  }

  /**
   * Maps a negated selector to its rewritten form. Conditional selectors are rebuilt from their
   * condition on the any-node selector, any-node passes through, and element selectors go through
   * SelectorConverter2. Every other type yields null.
   */
  private static Selector convertSelector(Selector s) throws StylesheetParseException {
    Selector result = null;

    switch (s.getSelectorType()) {
      case Selector.SAC_CONDITIONAL_SELECTOR: {
        // fixme: this discards the simple selector, figure wtd.
        ConditionalSelectorImpl conditional = (ConditionalSelectorImpl) s;
        // An empty namespace map is passed, so prefixFor finds no match and attribute names inside
        // the negation carry no namespace prefix.
        result = buildSelector(SelectorConverter2.ANY_NODE_SELECTOR, conditional.getCondition(), new HashMap<String, String>());
        break;
      }

      case Selector.SAC_ANY_NODE_SELECTOR:
        result = SelectorConverter2.ANY_NODE_SELECTOR;
        break;

      case Selector.SAC_ELEMENT_NODE_SELECTOR:
        ElementSelectorImpl element = (ElementSelectorImpl) s;
        result = new SelectorConverter2().convertElement(element);
        break;

      default:
        // Other selector types are not converted.
    }

    return result;
  }

  /**
   * Each rewriter instance is used for one condition and then discarded. Example: if the condition
   * holds ::before with level 1, the result is a child selector whose parent is the accumulated
   * selector and whose child is [data-role="BEFORE_1"].
   */
  public static Selector buildSelector(SimpleSelector initialSelector, Condition c, Map<String, String> namespaces) throws StylesheetParseException {
    AttributeSelectorRewriter attributeSelectorBuilder = new AttributeSelectorRewriter(initialSelector, namespaces);
    attributeSelectorBuilder.visitCondition(c);
    Selector selector = attributeSelectorBuilder.selector;
    if (attributeSelectorBuilder.pseudoElementSelector != null) {
      selector = new ChildSelectorImpl(attributeSelectorBuilder.selector, attributeSelectorBuilder.pseudoElementSelector, false, null);
    }
    return selector;
  }

  @Override
  protected void visitOnlyOfType(OnlyOfTypeSPCCondition node) {
    logger.debug("only-of-type is not supported, fallback to only-child.");
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new PseudoClassConditionImpl("only-of-type"),
        null);
  }

  @Override
  protected void visitNthLastOfType(NthLastOfTypeSPCCondition node) {
    logger.debug("nth-last-of-type is not supported, fallback to nth-last-child.");
    int cycle = node.getCycle();
    int delta = node.getDelta();
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new NthLastOfTypeSPCCondition(cycle, delta),
        null);
  }

  @Override
  protected void visitNthOfType(NthOfTypeSPCCondition node) {
    logger.debug("nth-of-type is not supported, fallback to nth-child.");
    int cycle = node.getCycle();
    int delta = node.getDelta();
    selector = new ConditionalSelectorImpl(
        (SimpleSelector) selector,
        new NthOfTypeSPCCondition(cycle, delta),
        null);
  }

  @Override
  protected void visitHas(HasConditionImpl node) throws StylesheetParseException {
    // The exception carries the serialized condition and propagates out of visitCondition and
    // buildSelector, so no selector is produced for that condition.
    throw new StylesheetParseException("Has condition not supported - " + node.getSerialization(Collections.emptyMap()));
  }

  /**
   * Reverse lookup from namespace URI to prefix by scanning the map. The first entry in iteration
   * order whose URI equals the argument wins, and a null or unbound URI yields "", so the
   * attribute name gets no prefix.
   */
  private String prefixFor(Map<String, String> namespaces, String URI) {
    for (Map.Entry<String, String> entry : namespaces.entrySet()) {
      if (entry.getValue().equals(URI)) {
        return entry.getKey() + ":";
      }
    }
    return "";
  }

  /**
   * Names compared against the condition value in the pseudo-name branch. Only BEFORE, AFTER,
   * MARKER and HOVER are read in this class.
   */
  private enum PseudoName {
    BEFORE("before"),
    AFTER("after"),
    MARKER("marker"),
    EMPTY("empty"),
    ROOT("root"),
    FIRST_CHILD("first-child"),
    HOVER("hover")
    ;

    private final String name;

    PseudoName(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }
}
