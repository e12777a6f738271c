package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.List;

import org.w3c.flute.css.sac.AttributeCondition;
import org.w3c.flute.css.sac.CombinatorCondition;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.ConditionalSelector;
import org.w3c.flute.css.sac.DescendantSelector;
import org.w3c.flute.css.sac.ElementSelector;
import org.w3c.flute.css.sac.HasCondition;
import org.w3c.flute.css.sac.LangCondition;
import org.w3c.flute.css.sac.NegativeCondition;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SiblingSelector;
import org.w3c.flute.parser.selectors.HasConditionImpl;
import org.w3c.flute.parser.selectors.spc.NthChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastChildSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthLastOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.NthOfTypeSPCCondition;
import org.w3c.flute.parser.selectors.spc.SPCCondition;

import ro.dalvetec.ecss.dom.AttributedNode;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Tells whether an element of the document matches a CSS selector: names, attributes, classes,
 * IDs, pseudo-classes, structural pseudo-classes, negation, <code>:has()</code> and the
 * descendant, child and sibling combinators.
 */
public final class SelectorMatcher {

  /**
   * The pseudo-elements, written as pseudo-class conditions on the element they belong to.
   */
  private static final java.util.Set<String> PSEUDO_ELEMENTS = java.util.Set.of("before", "after",
      "marker", "first-line", "first-letter", "footnote-call", "footnote-marker", "changebar");

  /**
   * No instances.
   */
  private SelectorMatcher() {
  }

  /**
   * @param selector A selector.
   * @param element An element.
   * @param ignoreSubject Passed on to the rules with a subject.
   * @return <code>true</code> if the element matches the selector.
   */
  public static boolean matchesSelector(Selector selector, AuthorElementBaseInterface element,
      boolean ignoreSubject) {
    if (selector == null || element == null) {
      return false;
    }
    switch (selector.getSelectorType()) {
      case Selector.SAC_ANY_NODE_SELECTOR:
        return true;
      case Selector.SAC_ELEMENT_NODE_SELECTOR:
        return matchesName((ElementSelector) selector, element);
      case Selector.SAC_CONDITIONAL_SELECTOR: {
        ConditionalSelector conditional = (ConditionalSelector) selector;
        return matchesSelector(conditional.getSimpleSelector(), element, ignoreSubject)
            && matchesCondition(conditional.getCondition(), element, ignoreSubject);
      }
      case Selector.SAC_DESCENDANT_SELECTOR: {
        DescendantSelector descendant = (DescendantSelector) selector;
        if (matchesSelector(descendant.getSimpleSelector(), element, ignoreSubject)) {
          for (AuthorElementBaseInterface a = element.getParentElement(); a != null; a = a.getParentElement()) {
            if (matchesSelector(descendant.getAncestorSelector(), a, ignoreSubject)) {
              return true;
            }
          }
        }
        return false;
      }
      case Selector.SAC_CHILD_SELECTOR: {
        DescendantSelector child = (DescendantSelector) selector;
        return matchesSelector(child.getSimpleSelector(), element, ignoreSubject)
            && matchesSelector(child.getAncestorSelector(), element.getParentElement(), ignoreSubject);
      }
      case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
      case org.w3c.flute.css.sac.Selector.SAC_GENERAL_SIBLING_SELECTOR: {
        SiblingSelector sibling = (SiblingSelector) selector;
        if (!matchesSelector(sibling.getSiblingSelector(), element, ignoreSubject)) {
          return false;
        }
        List<AuthorElementBaseInterface> siblings = siblingElements(element);
        int index = siblings.indexOf(element);
        boolean adjacent = selector.getSelectorType() == Selector.SAC_DIRECT_ADJACENT_SELECTOR;
        for (int i = index - 1; i >= 0 && (!adjacent || i == index - 1); i--) {
          if (matchesSelector(sibling.getSelector(), siblings.get(i), ignoreSubject)) {
            return true;
          }
        }
        return false;
      }
      default:
        return false;
    }
  }

  /**
   * @param hasCondition A <code>:has()</code> condition.
   * @param element An element.
   * @param ignoreSubject Passed on to the selector.
   * @return <code>true</code> if a descendant of the element, no deeper than the condition allows,
   * matches the condition selector.
   */
  public static boolean matchesHasCondition(HasConditionImpl hasCondition,
      AuthorElementBaseInterface element, boolean ignoreSubject) {
    return matchesDescendant(hasCondition.getSelector(), element, hasCondition.getDepth(), 1, ignoreSubject);
  }

  /**
   * @return <code>true</code> if a descendant at a level from <code>level</code> down to
   * <code>maxDepth</code> (any level when 0) matches.
   */
  private static boolean matchesDescendant(Selector selector, AuthorParentNode parent, int maxDepth,
      int level, boolean ignoreSubject) {
    if (maxDepth > 0 && level > maxDepth) {
      return false;
    }
    for (AuthorNode child : parent.getContentNodes()) {
      if (child instanceof AuthorElementBaseInterface) {
        AuthorElementBaseInterface e = (AuthorElementBaseInterface) child;
        if (matchesSelector(selector, e, ignoreSubject)
            || matchesDescendant(selector, e, maxDepth, level + 1, ignoreSubject)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @return <code>true</code> if the element has the local name and namespace of the selector.
   */
  private static boolean matchesName(ElementSelector selector, AuthorElementBaseInterface element) {
    String localName = selector.getLocalName();
    if (localName != null && !localName.equals(element.getLocalName())) {
      return false;
    }
    String ns = selector.getNamespaceURI();
    if (ns == null || "*".equals(ns)) {
      return true;
    }
    String elementNs = element.getNamespace();
    return ns.length() == 0 ? elementNs == null || elementNs.length() == 0 : ns.equals(elementNs);
  }

  /**
   * @return <code>true</code> if the element fulfills the condition.
   */
  private static boolean matchesCondition(Condition condition, AuthorElementBaseInterface element,
      boolean ignoreSubject) {
    switch (condition.getConditionType()) {
      case Condition.SAC_AND_CONDITION: {
        CombinatorCondition and = (CombinatorCondition) condition;
        return matchesCondition(and.getFirstCondition(), element, ignoreSubject)
            && matchesCondition(and.getSecondCondition(), element, ignoreSubject);
      }
      case Condition.SAC_OR_CONDITION: {
        CombinatorCondition or = (CombinatorCondition) condition;
        return matchesCondition(or.getFirstCondition(), element, ignoreSubject)
            || matchesCondition(or.getSecondCondition(), element, ignoreSubject);
      }
      case Condition.SAC_NEGATIVE_CONDITION:
        return !matchesSelector(((NegativeCondition) condition).getSelector(), element, ignoreSubject);
      case Condition.SAC_ID_CONDITION: {
        String id = ((AttributeCondition) condition).getValue();
        return id.equals(attributeValue(element, null, "id"))
            || id.equals(attributeValue(element, null, "xml:id"));
      }
      case Condition.SAC_CLASS_CONDITION:
        return containsToken(attributeValue(element, null, "class"), ((AttributeCondition) condition).getValue());
      case Condition.SAC_LANG_CONDITION:
        return matchesLang(((LangCondition) condition).getLang(), element);
      case Condition.SAC_PSEUDO_CLASS_CONDITION:
        if (PSEUDO_ELEMENTS.contains(((AttributeCondition) condition).getValue())) {
          // A pseudo-element belongs to the element: the rule's pseudo type tells which box it styles.
          return true;
        }
        return element instanceof AttributedNode
            && ((AttributedNode) element).hasPseudoClass(((AttributeCondition) condition).getValue());
      case Condition.SAC_ATTRIBUTE_CONDITION:
      case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
      case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
      case org.w3c.flute.css.sac.Condition.SAC_ENDS_WITH_ATTRIBUTE_CONDITION:
      case org.w3c.flute.css.sac.Condition.SAC_BEGINS_WITH_ATTRIBUTE_CONDITION:
      case org.w3c.flute.css.sac.Condition.SAC_CONTAINS_ATTRIBUTE_CONDITION:
        return matchesAttribute((AttributeCondition) condition, element);
      case org.w3c.flute.css.sac.Condition.SAC_STRUCTURAL_PSEUDO_CLASS_CONDITION:
        return matchesStructural((SPCCondition) condition, element);
      case org.w3c.flute.css.sac.Condition.SAC_HAS_CONDITION: {
        HasCondition has = (HasCondition) condition;
        HasConditionImpl impl = has instanceof HasConditionImpl ? (HasConditionImpl) has
            : new HasConditionImpl(has.getSelector());
        return matchesHasCondition(impl, element, ignoreSubject);
      }
      default:
        return false;
    }
  }

  /**
   * @return <code>true</code> if the element has the attribute, with the value the operator asks.
   */
  private static boolean matchesAttribute(AttributeCondition condition, AuthorElementBaseInterface element) {
    String value = attributeValue(element, condition.getNamespaceURI(), condition.getLocalName());
    if (value == null) {
      return false;
    }
    String expected = condition.getValue();
    if (expected == null) {
      return true;
    }
    switch (condition.getConditionType()) {
      case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
        return containsToken(value, expected);
      case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
        return value.equals(expected) || value.startsWith(expected + "-");
      case org.w3c.flute.css.sac.Condition.SAC_ENDS_WITH_ATTRIBUTE_CONDITION:
        return !expected.isEmpty() && value.endsWith(expected);
      case org.w3c.flute.css.sac.Condition.SAC_BEGINS_WITH_ATTRIBUTE_CONDITION:
        return !expected.isEmpty() && value.startsWith(expected);
      case org.w3c.flute.css.sac.Condition.SAC_CONTAINS_ATTRIBUTE_CONDITION:
        return !expected.isEmpty() && value.contains(expected);
      default:
        return value.equals(expected);
    }
  }

  /**
   * @return The value of the attribute with the local name, in the namespace (any when
   * <code>null</code> or "*"), or <code>null</code>.
   */
  private static String attributeValue(AuthorElementBaseInterface node, String namespace, String localName) {
    if (!(node instanceof AuthorElement) || localName == null) {
      return null;
    }
    AuthorElement element = (AuthorElement) node;
    if (namespace == null || "*".equals(namespace)) {
      AttrValue direct = element.getAttribute(localName);
      if (direct != null) {
        return direct.getValue();
      }
      if (namespace == null) {
        return null;
      }
    }
    for (int i = 0; i < element.getAttributesCount(); i++) {
      String qName = element.getAttributeAtIndex(i);
      String local = qName.substring(qName.indexOf(':') + 1);
      if (local.equals(localName)
          && ("*".equals(namespace) || namespace.equals(element.getAttributeNamespace(qName)))) {
        return element.getAttribute(qName).getValue();
      }
    }
    return null;
  }

  /**
   * @return <code>true</code> if the white space separated list holds the token.
   */
  private static boolean containsToken(String list, String token) {
    if (list == null || token == null) {
      return false;
    }
    for (String t : list.trim().split("\\s+")) {
      if (t.equals(token)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return <code>true</code> if the language of the element, from the nearest <code>xml:lang</code>
   * or <code>lang</code>, is the given one or a sub-language of it.
   */
  private static boolean matchesLang(String lang, AuthorElementBaseInterface element) {
    for (AuthorElementBaseInterface e = element; e != null; e = e.getParentElement()) {
      String value = attributeValue(e, null, "xml:lang");
      if (value == null) {
        value = attributeValue(e, null, "lang");
      }
      if (value != null) {
        value = value.toLowerCase();
        String expected = lang.toLowerCase();
        return value.equals(expected) || value.startsWith(expected + "-");
      }
    }
    return false;
  }

  /**
   * @return The elements among the children of the element parent, the element included.
   */
  private static List<AuthorElementBaseInterface> siblingElements(AuthorElementBaseInterface element) {
    List<AuthorElementBaseInterface> result = new ArrayList<AuthorElementBaseInterface>();
    AuthorNode parent = element.getParent();
    if (parent instanceof AuthorParentNode) {
      for (AuthorNode n : ((AuthorParentNode) parent).getContentNodes()) {
        if (n instanceof AuthorElementBaseInterface && n.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          result.add((AuthorElementBaseInterface) n);
        }
      }
    } else {
      result.add(element);
    }
    return result;
  }

  /**
   * @return <code>true</code> if the element fulfills the structural pseudo-class.
   */
  private static boolean matchesStructural(SPCCondition condition, AuthorElementBaseInterface element) {
    SPCCondition.Type type = condition.getType();
    if (type == SPCCondition.Type.ROOT) {
      return element.getParentElement() == null;
    }
    if (type == SPCCondition.Type.EMPTY) {
      return element.isEmptyCSS3();
    }
    boolean ofType = type == SPCCondition.Type.FIRST_OF_TYPE || type == SPCCondition.Type.NTH_OF_TYPE
        || type == SPCCondition.Type.LAST_OF_TYPE || type == SPCCondition.Type.NTH_LAST_OF_TYPE
        || type == SPCCondition.Type.ONLY_OF_TYPE;
    List<AuthorElementBaseInterface> siblings = siblingElements(element);
    if (ofType) {
      List<AuthorElementBaseInterface> sameName = new ArrayList<AuthorElementBaseInterface>();
      for (AuthorElementBaseInterface s : siblings) {
        if (s.getName().equals(element.getName())) {
          sameName.add(s);
        }
      }
      siblings = sameName;
    }
    int index = siblings.indexOf(element) + 1;
    int fromEnd = siblings.size() - index + 1;
    switch (type) {
      case ONLY_CHILD:
      case ONLY_OF_TYPE:
        return siblings.size() == 1;
      case FIRST_CHILD:
      case NTH_CHILD:
        return nth(((NthChildSPCCondition) condition).getCycle(), ((NthChildSPCCondition) condition).getDelta(), index);
      case FIRST_OF_TYPE:
      case NTH_OF_TYPE:
        return nth(((NthOfTypeSPCCondition) condition).getCycle(), ((NthOfTypeSPCCondition) condition).getDelta(), index);
      case LAST_CHILD:
      case NTH_LAST_CHILD:
        return nth(((NthLastChildSPCCondition) condition).getCycle(), ((NthLastChildSPCCondition) condition).getDelta(), fromEnd);
      case LAST_OF_TYPE:
      case NTH_LAST_OF_TYPE:
        return nth(((NthLastOfTypeSPCCondition) condition).getCycle(), ((NthLastOfTypeSPCCondition) condition).getDelta(), fromEnd);
      default:
        return false;
    }
  }

  /**
   * @return <code>true</code> if a n + b = index for some n &gt;= 0.
   */
  private static boolean nth(int a, int b, int index) {
    if (a == 0) {
      return index == b;
    }
    int diff = index - b;
    return diff % a == 0 && diff / a >= 0;
  }
}
