package ro.dalvetec.ecss.webapp.css;

import java.util.Collections;
import java.util.Map;

import org.w3c.flute.css.sac.ConditionalSelector;
import org.w3c.flute.css.sac.DescendantSelector;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SimpleSelector;
import org.w3c.flute.parser.selectors.AttributeConditionImpl;
import org.w3c.flute.parser.selectors.BeginsWithAttributeCondition;
import org.w3c.flute.parser.selectors.ChildSelectorImpl;
import org.w3c.flute.parser.selectors.ConditionalSelectorImpl;
import org.w3c.flute.parser.selectors.ElementSelectorImpl;

/**
 * Converts a selector of the document's CSS into a selector of the HTML rendering of the document.
 * Each element is rendered with a <code>data-name</code> attribute holding its local name and
 * namespace as <code>local!namespace</code>, and its attributes as <code>data-attr-</code>
 * attributes (see {@link AttributeSelectorRewriter}).
 */
public class SelectorConverter2 {
  /** The selector that matches any node. */
  public static final SimpleSelector ANY_NODE_SELECTOR = new ElementSelectorImpl(null, null, null);

  /** The attribute holding the name of the rendered element. */
  private static final String NAME_ATTR = "data-name";

  /** The namespace URI by prefix, used for the attribute conditions. */
  private Map<String,String> map;

  /**
   * Constructor.
   *
   * @param map The namespace URI by prefix.
   */
  public SelectorConverter2(Map<String,String> map) {
    this.map = map;
  }

  /**
   * Constructor with no namespace mappings.
   */
  public SelectorConverter2() {
    this(Collections.emptyMap());
  }

  /**
   * Converts a selector.
   *
   * @param selector The selector of the document's CSS.
   * @return The selector of the HTML rendering.
   * @throws StylesheetParseException When the selector kind is not supported.
   */
  public Selector convert(Selector selector) throws StylesheetParseException {
    switch (selector.getSelectorType()) {
      case Selector.SAC_ANY_NODE_SELECTOR:
        return ANY_NODE_SELECTOR;
      case Selector.SAC_ELEMENT_NODE_SELECTOR:
        return convertElement((ElementSelectorImpl) selector);
      case Selector.SAC_CONDITIONAL_SELECTOR:
        ConditionalSelector conditional = (ConditionalSelector) selector;
        return AttributeSelectorRewriter.buildSelector(
            (SimpleSelector) convert(conditional.getSimpleSelector()), conditional.getCondition(), map);
      case Selector.SAC_CHILD_SELECTOR:
      case Selector.SAC_DESCENDANT_SELECTOR:
        DescendantSelector descendant = (DescendantSelector) selector;
        Selector ancestor = convert(descendant.getAncestorSelector());
        Selector simple = convert(descendant.getSimpleSelector());
        if (!(simple instanceof SimpleSelector)) {
          // A pseudo-element gives a child selector, which cannot stand on the right of another.
          throw new StylesheetParseException("Unsupported selector - " + selector.getSerialization(map));
        }
        if (selector.getSelectorType() == Selector.SAC_CHILD_SELECTOR) {
          return new ChildSelectorImpl(ancestor, (SimpleSelector) simple, false, null);
        }
        return new ChildSelectorImpl(ancestor, (SimpleSelector) simple, false, null) {
          @Override
          public short getSelectorType() {
            return SAC_DESCENDANT_SELECTOR;
          }

          @Override
          protected String getCombinator() {
            return " ";
          }
        };
      default:
        throw new StylesheetParseException("Unsupported selector - " + selector.getSerialization(map));
    }
  }

  /**
   * Converts an element selector into a selector of the rendered element's name.
   *
   * @param elementSelectorImpl The element selector.
   * @return The selector of the HTML rendering.
   */
  public Selector convertElement(ElementSelectorImpl elementSelectorImpl) {
    String localName = elementSelectorImpl.getLocalName();
    if (localName == null) {
      return ANY_NODE_SELECTOR;
    }
    String namespace = elementSelectorImpl.getNamespaceURI();
    // Without a namespace in the selector, the element matches in any namespace.
    return new ConditionalSelectorImpl(ANY_NODE_SELECTOR,
        namespace == null
            ? new BeginsWithAttributeCondition(null, NAME_ATTR, localName + "!")
            : new AttributeConditionImpl(null, NAME_ATTR, localName + "!" + namespace),
        null);
  }
}
