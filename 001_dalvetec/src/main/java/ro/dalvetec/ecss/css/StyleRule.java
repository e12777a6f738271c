package ro.dalvetec.ecss.css;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.flute.css.sac.AttributeCondition;
import org.w3c.flute.css.sac.CombinatorCondition;
import org.w3c.flute.css.sac.Condition;
import org.w3c.flute.css.sac.ConditionalSelector;
import org.w3c.flute.css.sac.DescendantSelector;
import org.w3c.flute.css.sac.ElementSelector;
import org.w3c.flute.css.sac.HasCondition;
import org.w3c.flute.css.sac.NegativeCondition;
import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.css.sac.SiblingSelector;
import org.w3c.flute.css.sac.SimpleSelector;
import org.w3c.flute.css.sac.SubjectSelector;
import org.w3c.flute.parser.selectors.HasConditionImpl;
import org.w3c.flute.parser.selectors.NegativeConditionImpl;
import org.w3c.flute.parser.selectors.spc.SPCCondition;

import ro.dalvetec.ecss.css.dependency.ElementKey;
import ro.dalvetec.ecss.css.dependency.SelectorCollector;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * A CSS rule with its selector.
 * <p>
 * Besides the declarations kept by the super class, the rule keeps the pseudo element information,
 * the specificity of the selector and an optional length range.
 */
public class StyleRule extends AbstractRule implements Comparable<StyleRule> {
  /**
   * Get the logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(StyleRule.class.getName());
  /**
   * The selector of this rule.
   */
  Selector selector;
  /**
   * The flag used during the application rules algorithm.
   */
  private boolean flagged = false;

  /** this selector has subject descendant */
  private final boolean hasSubject;
  
  /**
   * The information resolved from the selector.
   */
  private final ElementKey pseudoInfo;
  
  /**
   * No pseudo element.
   */
  private static final byte NONE = 0;

  /**
   * Stylise with before style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :before pseudo element.
   */
  public static final byte BEFORE = 1;

  /**
   * Stylise with after style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :after pseudo element.
   */
  public static final byte AFTER = 2;

  /**
   * Stylise with footnote call style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :footnote-call pseudo element.
   */
  public static final byte FOOTNOTE_CALL = 3;

  /**
   * Stylise with footnote marker style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :footnote-marker pseudo element.
   */
  public static final byte FOOTNOTE_MARKER = 4;

  /**
   * Stylise with marker style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :marker pseudo element.
   */
  public static final byte MARKER = 5;


  /**
   * Stylise with first letter style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :first-letter pseudo element.
   */
  public static final byte FIRST_LETTER = 6;

  /**
   * Stylise with first line style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :first-line pseudo element.
   */
  public static final byte FIRST_LINE = 7;


  /**
   * Stylise with change bar style element.
   * <p>
   * It serves as a proxy for the definitions qualified to the :changebar pseudo element.
   */
  public static final byte CHANGEBAR = 8;


  /**
   * The range which describes the block length for which this rule is applicable.
   * 
   * <p>By default, it is <code>null</code>.</p>
   */
  private LengthRange range;

  /**
   * The map (String -> byte) to keep the relation between the type of rule and its name.
   */
  private static final Map<String, Byte> PSEUDO_TYPES;
  static {
    // Pseudo-element names mapped to their byte codes; a name not listed here resolves to NONE.
    Map<String, Byte> typeMap = new HashMap<>();
    /* The pseudo element names and their types. */
    typeMap.put("after", AFTER);
    typeMap.put("before", BEFORE);
    typeMap.put("footnote-call", FOOTNOTE_CALL);
    typeMap.put("footnote-marker", FOOTNOTE_MARKER);
    typeMap.put("marker", MARKER);
    typeMap.put("changebar", CHANGEBAR);
    typeMap.put("first-letter", FIRST_LETTER);
    typeMap.put("first-line", FIRST_LINE);

    // Read-only after class init, so lookups never race with updates.
    PSEUDO_TYPES = Collections.unmodifiableMap(typeMap);
  }


  /**
   * Constructor.
   * 
   * @param pseudo Specification to stylise.
   * @param selector A simple, descendant, sibling selector that would match the node.
   * @param locator The CSS stylesheet location.
   */
  public StyleRule(byte pseudo, Selector selector, String locator) {
    super(pseudo, locator);

    // hasSubject, pseudoInfo and specificity are derived from this selector once; changing the
    // field later does not update them.
    this.selector = selector;

    // Only a SubjectSelector reporting a subject takes the subject branch in matchesSelector.
    this.hasSubject = selector instanceof SubjectSelector && ((SubjectSelector) selector).hasSubject();

    this.pseudoInfo = SelectorCollector.resolveNode(selector, null);

    this.specificity = computeSpecificity(selector);
  }

  /**
   * Obtain the SAC selector associated with this rule.
   * 
   * @return The {@link Selector SAC selector}.
   */
  public Selector getSelector2() {
    return this.selector;
  }

  /**
   * Compute the specificity for a selector.
   * 
   * @param selector Selector to check.
   * 
   * @return Selector specificity.
   */
  public static int computeSpecificity(Selector selector) {
    // Element names count 1 each; "*" or a missing name counts 0, so "a b" scores 2 and "* b"
    // scores 1.
    int specificity = 0;

    if (selector instanceof ElementSelector) {
      String elemName = ((ElementSelector) selector).getLocalName();
      if (elemName != null && !"*".equals(elemName)) {
        specificity ++;
      }
    } else if (selector instanceof DescendantSelector) {
      DescendantSelector desc = (DescendantSelector) selector;
      specificity += computeSpecificity(desc.getAncestorSelector());
      specificity += computeSpecificity(desc.getSimpleSelector());
    } else if (selector instanceof SiblingSelector) {
      SiblingSelector sibling = (SiblingSelector) selector;
      specificity += computeSpecificity(sibling.getSelector());
      specificity += computeSpecificity(sibling.getSiblingSelector());
    } else if (selector instanceof ConditionalSelector) {
      ConditionalSelector cond = (ConditionalSelector) selector;
      specificity += computeConditionSpecificity(cond.getCondition());
      specificity += computeSpecificity(cond.getSimpleSelector());
    }

    return specificity;
  }

  /**
   * Computes a selector specificity from a selector condition.
   * 
   * @param condition The condition to process.
   * 
   * @return The corresponding specificity.
   */
  private static int computeConditionSpecificity(Condition condition) {

    int specificity = 0;
    if (condition instanceof CombinatorCondition) {
      CombinatorCondition combinatorCondition = (CombinatorCondition) condition;
      specificity += computeConditionSpecificity(combinatorCondition.getFirstCondition());
      specificity += computeConditionSpecificity(combinatorCondition.getSecondCondition());
    } else if (condition instanceof AttributeCondition) {
      int condType = condition.getConditionType();
      // This condition type alone scores 1000000, so it outweighs any sum of the lower tiers.
      if (condType == 5) {
        specificity = 1000000;
      } else if(condType == 4 
          || condType == 9) {
        specificity += 1000;
      } else if(condition instanceof SPCCondition) {
        specificity += 1000;
      } else {
        AttributeCondition attributeCondition = (AttributeCondition) condition;
        // Simple attribute values score 1; other values score 1000.
        if(CssNode.isSimpleValue(attributeCondition.getValue(), false)) {
          specificity += 1;
        } else {
          specificity += 1000;
        }
      } 
    } else if (condition instanceof NegativeCondition) {
      // Every negative condition reaching this point must be a NegativeConditionImpl, or the cast
      // fails.
      NegativeConditionImpl negativeCondition = (NegativeConditionImpl) condition;
      specificity += computeSpecificity(negativeCondition.getSelector());
    } else if (condition instanceof HasCondition) {
      HasCondition hasCondition = (HasCondition) condition;
      specificity += computeSpecificity(hasCondition.getSelector());
    }

    return specificity;
  }  
  

  /**
   * Verifies whether the given element fits to the selector this rule wraps.
   * 
   * @param element Element to verify.
   * 
   * @return <code>true</code> if this element corresponds to the selector of this rule.
   */
  public boolean matches(AuthorElementBaseInterface element) {
    return matchesSelector(element, false);
  }

  /**
   * Verifies whether the given element fits to the selector this rule wraps.
   * 
   * @param element Element to verify.
   * @param ignoreSubject Ignore the subject part of the selector as it is explicitly reused or considered
   * elsewhere.
   * 
   * @return <code>true</code> if this element corresponds to the selector of this rule.
   * A selector with a subject never matches when <code>ignoreSubject</code> is <code>true</code>.
   */
  public boolean matchesSelector(AuthorElementBaseInterface element, boolean ignoreSubject) {

    boolean matches = false;
    // A selector with a subject matches only when ignoreSubject is false.
    if (hasSubject) {
      if (! ignoreSubject) {
        SubjectSelector subSelector = (SubjectSelector)selector;

        Selector ancestor = subSelector.getSubjectAncestorSelector();

        if (SelectorMatcher.matchesSelector(ancestor, element, ignoreSubject)) {
          // The lookahead depth is the difference of the two depths; depths 3 and 1 give 2, and a
          // non-descendant selector counts as depth 0.
          int decendantDepth = subSelector instanceof DescendantSelector ? ((DescendantSelector)subSelector).getDepth() : 0;
          int ancestorDepth = ancestor instanceof DescendantSelector ? ((DescendantSelector)ancestor).getDepth() : 0;
          HasConditionImpl conditionalSelector = new HasConditionImpl(selector, decendantDepth - ancestorDepth);
          matches = SelectorMatcher.matchesHasCondition(conditionalSelector, element, ignoreSubject);
        }
      }
    } else {
      matches = SelectorMatcher.matchesSelector(selector, element, ignoreSubject);
    }

    return matches;
  }

  @Override
  public String toString() {
    return selector + " -- " + propertyDeclarations;
  }

  /** 
   * Retrieves the style type, type of rule associated to this element.
   *  
   * @return Numeric value representing the type.
   */
  public byte getPseudoType() {
    return getPseudoTypeOf(selector);
  }

  /**
   * Gets the pseudo type from the selector.
   * 
   * @param selector Selector to check.
   * 
   * @return The pseudo type, {@link #NONE} if the pseudo type could not be found.
   */
  private static byte getPseudoTypeOf(Selector selector) {
    byte pseudoType = NONE;
    // Each branch casts to the selector class its cases are handled as; a selector type reaching
    // the wrong branch fails the cast.
    switch (selector.getSelectorType()) {
      case 12:
      case 13:
        pseudoType = getPseudoTypeOf(((SiblingSelector)selector).getSiblingSelector()); 
        break;
      case 10:
      case 11:
        DescendantSelector descSel = (DescendantSelector) selector;
        if (descSel.hasSubject()) {
          // For a subject selector, the pseudo element is read from the subject ancestor part, not
          // from the simple selector.
          Selector subject = descSel.getSubjectAncestorSelector();
          if (subject instanceof DescendantSelector) {
            pseudoType = getPseudoTypeOf(((DescendantSelector) subject).getSimpleSelector());
          } else if (subject instanceof SimpleSelector) {
            pseudoType = getPseudoTypeOf(subject);
          } else {
            // An unknown subject class is logged and leaves the type as NONE.
            logger.warn("Unknown subject selector class {}", subject);
          }
          
        } else {
          pseudoType = getPseudoTypeOf(descSel.getSimpleSelector());
        }
        break;
      case 0:
        pseudoType = getPseudoTypeOfCondition(((ConditionalSelector)selector).getCondition());
        break;
      // After logging, this case falls into the empty default and returns NONE.
      case 9:
        // Conditional selectors are used for the pseudos.
        logger.error("SAC_PSEUDO_ELEMENT_SELECTOR not supported. We are using conditional selectors for the pseudos.", new Exception());
      default:
    }
    
    return pseudoType;
  }

  /**
   * Gets the pseudo type from the condition.
   * 
   * @param condition Condition to check.
   * 
   * @return The pseudo type. 
   * Returns {@link #NONE} if the pseudo type could not be found.
   */
  private static byte getPseudoTypeOfCondition(Condition condition) {
    byte pseudoType = NONE;
    // Only this condition type carries a pseudo-element name; all other leaf types give NONE.
    if (condition.getConditionType() == 10) {
      AttributeCondition attributeCondition = (AttributeCondition) condition;
      Byte b = PSEUDO_TYPES.get(attributeCondition.getValue());
      if (b != null) {
        pseudoType = b;
      }
    } else if (condition.getConditionType() == 0) {
      CombinatorCondition andCondition = (CombinatorCondition) condition;

      // Combined conditions merge both sides by bitwise OR; a pseudo name paired with a class
      // condition gives the pseudo code OR 0, which is that pseudo code unchanged.
      pseudoType = (byte) (getPseudoTypeOfCondition(andCondition.getFirstCondition()) | 
          getPseudoTypeOfCondition(andCondition.getSecondCondition()));
    }
    
    return pseudoType;
  }

  /**
   * @return The information resolved from the selector of this rule.
   */
  public ElementKey getPseudoInfo() {
    return pseudoInfo;
  }

  /**
   * @return Whether or not this rule is flagged.
   */
  public boolean isFlagged() {
    return flagged;
  }

  /**
   * Sets the flag.
   * 
   * @param flagged New flag value.
   */
  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  /**
   * The comparator defines the order of the style declarations.
   * <p>
   * First, it compares the weight, then the {@link #specificity specificity}.
   */
  @Override
  public int compareTo(StyleRule otherRule) {

    int retval;
    int weight = this.getWeight();
    int otherWeight = otherRule.getWeight();

    // Weight decides first; a heavier rule sorts after a lighter one whatever their specificities.
    if (weight != otherWeight) {
      retval = weight - otherWeight;
    } else {
      int spec = this.getSpecificity();
      int otherSpec = otherRule.getSpecificity();

      // With equal weights, specificities 1000 and 2 give a positive result, so the more specific
      // rule sorts later.
      retval = spec - otherSpec;
    }

    return retval;
  }

  /**
   * Sets the minimum and the maximum of the block range for which this rule is applicable.
   * 
   * @param min Minimum block amount, ignored when <code>null</code>.
   * @param max Maximum block amount, ignored when <code>null</code>.
   */
  public void setRange(String min, String max) {
    // Replaces any earlier range; passing two nulls yields a range that accepts every amount.
    range = new LengthRange(min, max);
  }

  /**
   * @return The block range for which this rule is applicable. May be <code>null</code>.
   */
  public LengthRange getRange() {
    // Null until setRange is called.
    return range;
  }

  /**
   * Returns whether this rule has any property declarations.
   * 
   * @return <code>true</code> if this rule has any property declaration.
   */
  public boolean hasPropertyDeclarations() {
    return ! propertyDeclarations.isEmpty();
  }
}
