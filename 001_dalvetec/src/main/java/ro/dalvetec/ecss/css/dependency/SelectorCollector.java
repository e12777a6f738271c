package ro.dalvetec.ecss.css.dependency;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.flute.css.sac.AttributeCondition;
import org.w3c.flute.css.sac.CombinatorCondition;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.ConditionalSelector;
import org.w3c.flute.css.sac.DescendantSelector;
import org.w3c.flute.css.sac.ElementSelector;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SiblingSelector;
import org.w3c.flute.css.sac.SimpleSelector;
import org.w3c.flute.parser.selectors.HasConditionImpl;
import org.w3c.flute.parser.selectors.NegativeConditionImpl;
import org.w3c.flute.parser.selectors.spc.SPCCondition;

/**
 * A utility class for collecting {@link Selector}s into useful {@link SelectorDependencies}.
 */
@SuppressWarnings({
    "checkstyle:JavadocVariable",
    "lgtm[java/unhandled-exception]"
})
public final class SelectorCollector {

  /** Logger */
  private static final Logger LOG = LoggerFactory.getLogger(SelectorCollector.class.getName());

  // Shared zero-length array for the toArray calls.
  private static final String[] EMPTY_STRINGS = new String[0];

  // Pseudo-classes whose match depends on the element's position among its siblings; each one
  // becomes a position dependency.
  private static final Set<SPCCondition.Type> STRUCTURAL_TYPES =
      Collections.unmodifiableSet(EnumSet.of(
          SPCCondition.Type.FIRST_CHILD,
          SPCCondition.Type.NTH_CHILD,
          SPCCondition.Type.NTH_LAST_CHILD,
          SPCCondition.Type.LAST_CHILD,
          SPCCondition.Type.FIRST_OF_TYPE,
          SPCCondition.Type.NTH_OF_TYPE,
          SPCCondition.Type.NTH_LAST_OF_TYPE,
          SPCCondition.Type.LAST_OF_TYPE,
          SPCCondition.Type.ONLY_CHILD,
          SPCCondition.Type.ONLY_OF_TYPE));

  /**
   * Private constructor, this is just a container for static utility methods.
   */
  private SelectorCollector() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Collect <code>selector</code> to <code>deps</code>.
   * 
   * @param selector The selector to collect
   * @param deps The dependencies to set
   */
  public static void collectSelector(Selector selector, SelectorDependencies deps) {
    // The whole chain is visited first; the subject handling below only adds the children
    // dependency of the subject's anchor.
    visitSelector(selector, deps, null, null);
    short selectorType = selector.getSelectorType();
    // 10: descendant selector, 11: child selector
    if (selectorType == 10 || selectorType == 11) {
      DescendantSelector descendantSelector = (DescendantSelector) selector;
      if (descendantSelector.hasSubject()) {
        Selector subjectAncestor = descendantSelector.getSubjectAncestorSelector();
        if (subjectAncestor instanceof DescendantSelector) {
          DescendantSelector subjectAnchorDS = (DescendantSelector) subjectAncestor;
          // The anchor must watch as many levels below it as separate it from the end of the
          // chain. For example, depths 3 and 1 give 2.
          deps.addChildrenDependency(toNode(subjectAnchorDS.getSimpleSelector(), null),
              descendantSelector.getDepth() - subjectAnchorDS.getDepth());
        } else if (subjectAncestor instanceof SimpleSelector) {
          // A simple subject is the start of the chain, so the whole depth applies.
          deps.addChildrenDependency(toNode((SimpleSelector) subjectAncestor, null),
              descendantSelector.getDepth());
        } else {
          LOG.warn("Unexpected subject selector class {}", descendantSelector);
        }
      }
    }
  }

  // Dispatches on SAC selector type codes. A null selector is ignored, and an unknown type is only
  // logged with a stack trace.
  private static void visitSelector(Selector selector, SelectorDependencies deps, ElementKey sibling,
      ElementKey hostNode) {
    if (selector == null) {
      return;
    }
    short selectorType = selector.getSelectorType();
    if (selectorType == 0) {
      // conditional selector
      visitConditional((ConditionalSelector) selector, deps, sibling, hostNode);
    } else if (selectorType == 11 ||
        selectorType == 10) {
      // child or descendant selector
      visitDescendant((DescendantSelector) selector, deps, sibling, hostNode);
    } else if (selectorType == 12) {
      // direct adjacent selector
      visitSibling((SiblingSelector) selector, deps, sibling, hostNode);
    } else if (selectorType == 13) {
      // indirect adjacent selector
      visitSibling((SiblingSelector) selector, deps, sibling, hostNode);
    } else if (selectorType == 4) {
      // element node selector
      visitSimple((ElementSelector) selector, deps, sibling, hostNode);
    } else {
      LOG.error("Unknown selector type: " + selectorType, new Exception());
    }
  }

  /**
   * @param selector The selector to visit
   * @param deps The dependencies to set
   * @param sibling The sibling (if applicable)
   * @param hostNode A top level selector maintaining the context
   */
  private static void visitConditional(ConditionalSelector selector, SelectorDependencies deps, ElementKey sibling,
      ElementKey hostNode) {
    ElementKey node = toNode(selector, hostNode);
    if (sibling != null) {
      deps.addSiblingDependency(node, sibling);
    }
    if (node != null) {
      visitCondition(selector.getCondition(), selector, node, deps, hostNode);
    }
  }

  private static void visitSimple(SimpleSelector selector, SelectorDependencies deps, ElementKey sibling,
      ElementKey hostNode) {
    if (selector instanceof ConditionalSelector) {
      visitConditional((ConditionalSelector) selector, deps, sibling, hostNode);
    } else {
      ElementKey node = toNode(selector, hostNode);
      if (sibling != null && node != null) {
        deps.addSiblingDependency(node, sibling);
      }
    }
  }

  private static void visitSibling(SiblingSelector selector, SelectorDependencies deps, ElementKey sibling,
      ElementKey hostNode) {
    if (selector != null) {
      // The preceding selector is resolved without a host and becomes the sibling of the
      // right-hand selector. The preceding chain then keeps the outer sibling.
      ElementKey siblingNode = resolveNode(selector.getSelector(), null);
      visitSimple(selector.getSiblingSelector(), deps, siblingNode, hostNode);
      visitSelector(selector.getSelector(), deps, sibling, hostNode);
    }
  }

  private static void visitDescendant(DescendantSelector selector, SelectorDependencies deps, ElementKey sibling,
      ElementKey hostNode) {
    if (selector != null) {
      visitSimple(selector.getSimpleSelector(), deps, sibling, hostNode);
      visitSelector(selector.getAncestorSelector(), deps, sibling, hostNode);
    }
  }

  /**
   * Generate the Key of a selector
   * 
   * @param selector The selector to convert to a node
   * @param hostNode A top level selector maintaining the context
   * @return A {@link ElementKey} representing the selector
   */
  public static ElementKey toNode(SimpleSelector selector, ElementKey hostNode) {
    ElementKey result = null;
    if (selector instanceof ElementSelector) {
      String localName = ((ElementSelector) selector).getLocalName();
      if (localName == null) {
        // A missing local name means the universal selector. Inside a host context, such as
        // :not(), it stands for the host element.
        if (hostNode == null) {
          result = new ElementKey("*", null, null, selector);
        } else {
          result = hostNode;
        }
      } else {
        result = new ElementKey(localName, null, null, selector);
      }
    } else if (selector instanceof ConditionalSelector) {
      ConditionalSelector condSelector = (ConditionalSelector) selector;
      // Within a host context, the conditions apply to the host element itself.
      if (hostNode != null) {
        result = hostNode;
      } else {
        // Without a host, the key is named after the underlying simple selector and carries the
        // class and attribute names its condition requires.
        String nodeName = toNode(condSelector.getSimpleSelector(), null).getName();
        result = new ElementKey(nodeName, classNames(condSelector), attributeNames(condSelector), condSelector);
      }
    } else {
      LOG.warn("Unexpected selector " + selector, new Exception());
    }
    return result;
  }

  private static String[] classNames(ConditionalSelector selector) {
    // The TreeSet sorts and removes duplicates, so keys built from ".b.a.b" get ["a", "b"] in a
    // stable order.
    Set<String> classNames = new TreeSet<>();
    collectClassNames(selector.getCondition(), classNames);
    return classNames.toArray(EMPTY_STRINGS);
  }

  /**
   * Recursively traverse {@code condition} and collect all required class names.
   * 
   * @param condition The condition to be visited
   * @param classNames The collected class names
   */
  private static void collectClassNames(Condition condition, Collection<String> classNames) {
    // Only attribute, class, one-of and AND conditions are descended. Any other condition type
    // adds no class names.
    switch (condition.getConditionType()) {
      case Condition.SAC_ATTRIBUTE_CONDITION:
        AttributeCondition attributeAttributeCondition = (AttributeCondition) condition;
        if ("class".equals(attributeAttributeCondition.getLocalName())) {
          String value = attributeAttributeCondition.getValue();
          if (value != null) {
            // An exact [class="..."] value can list several names, so it is split into separate
            // class names.
            Collections.addAll(classNames, ElementKey.splitClassNames(value));
          }
        }
        break;
      case Condition.SAC_CLASS_CONDITION:
        AttributeCondition attributeCondition = (AttributeCondition) condition;
        classNames.add(attributeCondition.getValue());
        break;
      case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
        if ("class".equals(((AttributeCondition) condition).getLocalName())) {
          classNames.add(((AttributeCondition) condition).getValue());
        }
        break;
      case Condition.SAC_AND_CONDITION:
        CombinatorCondition combCond = (CombinatorCondition) condition;
        collectClassNames(combCond.getFirstCondition(), classNames);
        collectClassNames(combCond.getSecondCondition(), classNames);
        break;
      default: // well nothing
    }
  }

  private static String[] attributeNames(ConditionalSelector selector) {
    Set<String> attrNames = new TreeSet<>();
    collectAttributeNames(selector.getCondition(), attrNames);
    return attrNames.toArray(EMPTY_STRINGS);
  }

  /**
   * Recursively traverse {@code condition} and collect all required attribute names.
   * 
   * @param condition The condition to be visited
   * @param attrNames The collected attribute names
   */
  private static void collectAttributeNames(Condition condition, Collection<String> attrNames) {
    switch (condition.getConditionType()) {
      case Condition.SAC_ATTRIBUTE_CONDITION:
      case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
      case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
      // Codes 123-125 are handled like the attribute conditions above: the condition is cast to
      // AttributeCondition and its local name is taken.
      case 123:
      case 124:
      case 125:
        attrNames.add(((AttributeCondition) condition).getLocalName());
        break;
      case Condition.SAC_CLASS_CONDITION:
        attrNames.add("class");
        break;
      case Condition.SAC_AND_CONDITION:
        CombinatorCondition combCond = (CombinatorCondition) condition;
        collectAttributeNames(combCond.getFirstCondition(), attrNames);
        collectAttributeNames(combCond.getSecondCondition(), attrNames);
        break;
      default:
    }
  }

  /**
   * @param condition The condition to be visited
   * @param selector The selector that is associated with this condition
   * @param key The {@link ElementKey} corresponding to the selector
   * @param deps The dependencies to set
   * @param hostNode A top level selector maintaining the context
   */
  private static void visitCondition(Condition condition, Selector selector, ElementKey key,
      SelectorDependencies deps, ElementKey hostNode) {
    switch (condition.getConditionType()) {
      case Condition.SAC_NEGATIVE_CONDITION:
        // The negated selector is visited with this key as host, so bare conditions inside :not()
        // bind to this element.
        visitSelector(((NegativeConditionImpl) condition).getSelector(), deps, null, key);
        break;
      case Condition.SAC_ATTRIBUTE_CONDITION:
      case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
      case 123:
      case 124:
      case 125:
        String attributeLocalName = ((AttributeCondition) condition).getLocalName();
        // The dependency key carries only the element name, without the class and attribute names
        // of key.
        deps.addAttributeDependency(new ElementKey(key.getName(), null, null, selector), attributeLocalName);
        break;
      case Condition.SAC_ID_CONDITION:
        // it is safe to handle it as an attribute condition, considering that 'id' is an ID type attribute
        deps.addAttributeDependency(key, "id");
        break;
      case Condition.SAC_LANG_CONDITION:
        // it is safe to handle it as an attribute condition, considering that 'xml:lang' is an attribute
        deps.addAttributeDependency(key, "lang");
        break;
      case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
        String localName1 = ((AttributeCondition) condition).getLocalName();
        deps.addAttributeDependency(new ElementKey(key.getName(), null, null, selector), localName1);
        break;
      case Condition.SAC_CLASS_CONDITION:
        deps.addAttributeDependency(new ElementKey(key.getName(), null, null, selector), "class");
        break;
      case Condition.SAC_PSEUDO_CLASS_CONDITION:
        // Pseudo-class names are compared in lower case; a null value is passed on unchanged.
        String value = ((AttributeCondition) condition).getValue();
        if (value != null) {
          value = value.toLowerCase();
        }

        // :before and :after are pseudo-elements, not element states, so they add no pseudo-class
        // dependency.
        boolean isPseudoElement = "after".equals(value) || "before".equals(value);
        if (!isPseudoElement) {
          deps.addPseudoClassDependency(key, value);
        }
        break;
      case Condition.SAC_AND_CONDITION:
        CombinatorCondition combCond = (CombinatorCondition) condition;
        visitCondition(combCond.getFirstCondition(), selector, key, deps, hostNode);
        visitCondition(combCond.getSecondCondition(), selector, key, deps, hostNode);
        break;
      case 126:
        // additional pseudo class condition
        SPCCondition.Type type = ((SPCCondition) condition).getType();
        // Other SPC types, apart from EMPTY, add no dependency.
        if (STRUCTURAL_TYPES.contains(type)) {
          deps.addPositionDependency(key);
        } else if (type == SPCCondition.Type.EMPTY) {
          deps.addEmptyStateDependency(key);
        }
        break;
      case 127:
        // ':has()' condition
        visitSelector(((HasConditionImpl) condition).getSelector(), deps, null, null);
        int heigth = 0;
        Selector hasSelector = ((HasConditionImpl) condition).getSelector();
        if (hasSelector instanceof DescendantSelector) {
          // The element must watch one level more than the chain depth. For example, a chain of
          // depth 2 gives a height of 3. A selector of any other kind leaves the height at 0.
          heigth = ((DescendantSelector) hasSelector).getDepth() + 1;
        } else if (hasSelector instanceof SimpleSelector) {
          heigth = 1;
        }
        deps.addChildrenDependency(key, heigth);
        break;
      default:
    }
  }

  /**
   * @param selector The selector to resolve to a node
   * @param hostNode A top level selector maintaining the context
   * @return The node resolved from that selector
   */
  public static final ElementKey resolveNode(Selector selector, ElementKey hostNode) {
    // Selector types not handled below resolve to the universal key.
    ElementKey node = ElementKey.UNIVERSAL;
    switch (selector.getSelectorType()) {
      case 0:
        // conditional selector
        node = toNode((ConditionalSelector) selector, hostNode);
        break;
      case 4:
        // element node selector
        node = toNode((ElementSelector) selector, hostNode);
        // Equal keys are replaced by the shared UNIVERSAL instance, so callers get the constant
        // itself rather than an equal copy.
        if (ElementKey.UNIVERSAL.equals(node)) {
          node = ElementKey.UNIVERSAL;
        }
        break;
      case 11:
      case 10:
        // child or descendant selector
        DescendantSelector descendantSelector = (DescendantSelector) selector;
        // A subject selector resolves to its subject anchor, as in collectSelector; otherwise the
        // chain resolves to its rightmost simple selector.
        if (descendantSelector.hasSubject()) {
          Selector subjectAncestor = descendantSelector.getSubjectAncestorSelector();
          if (subjectAncestor instanceof DescendantSelector) {
            node = resolveNode(((DescendantSelector) subjectAncestor).getSimpleSelector(), hostNode);
          } else if (subjectAncestor instanceof SimpleSelector) {
            node = resolveNode(subjectAncestor, hostNode);
          } else {
            LOG.warn("Unknown subject selector class {}", subjectAncestor);
          }
        } else {
          node = resolveNode(descendantSelector.getSimpleSelector(), hostNode);
        }
        break;
      case 12:
      case 13:
        // direct or indirect adjacent selector
        node = resolveNode(((SiblingSelector) selector).getSiblingSelector(), hostNode);
        break;
      default:
    }
    return node;
  }

}
