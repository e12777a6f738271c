package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.dita.CILevelValue;

/**
 * A condition specifies an attribute name, attribute value and an action (include, exclude or flag). 
 */
public class Condition2 {
  /**
   * Default filter attributes from DITAVAL.
   */
  public static final Set<String> DEFAULT_FILTER_ATTRIBUTES;
  /**
   * Property names separator.
   */
  public static final String SEPARATOR = " ";
  /**
   * The action is not set.
   */
  public static final int ACTION_UNSET = -1;
  /**
   * The action is exclude. 
   */
  public static final int ACTION_EXCLUDE = 0;
  /**
   * The action is include. 
   */
  public static final int ACTION_INCLUDE = 1;  
  /**
   * The action is flag. 
   */
  public static final int ACTION_FLAG = 2;
  /**
   * The action used when the condition does not specify a known one.
   */
  public static final int ACTION_DEFAULT = 3;
  static {
    // Insertion order is kept so the defaults, and any set copied from them, iterate in this
    // order. The set is shared and returned as-is by mergeWithDefaults, so any change to it alters
    // every later match.
    DEFAULT_FILTER_ATTRIBUTES = new LinkedHashSet<String>();
    DEFAULT_FILTER_ATTRIBUTES.add("audience");
    DEFAULT_FILTER_ATTRIBUTES.add("platform");
    DEFAULT_FILTER_ATTRIBUTES.add("product");
    DEFAULT_FILTER_ATTRIBUTES.add("otherprops");
    DEFAULT_FILTER_ATTRIBUTES.add("props");
    DEFAULT_FILTER_ATTRIBUTES.add("deliveryTarget");
  }
  /**
   * Action taken: exclude, include, flag 
   */
  private int action = ACTION_DEFAULT;
  /**
   * The name of the attribute.
   */
  private String attributeName;
  /**
   * The attribute value.
   */
  private String attributeValue;
  
  /**
   * If not set, match the attribute name against just the specified properties.
   */
  private final boolean matchAll;
  
  /**
   * Constructor.
   * 
   * @param element A map element holding the DITAVAL condition.
   * @param matchAll If not set, match the attribute name against the specified properties.
   */
  public Condition2(Element element, boolean  matchAll) {
    this.matchAll = matchAll;
    
    // The action is trimmed and compared case-insensitively. A missing or unrecognized value
    // leaves ACTION_DEFAULT.
    String actionAttr = element.getAttribute("action");
    
    if (actionAttr != null) {
      String actionStr = actionAttr.trim();
      if ("exclude".equalsIgnoreCase(actionStr)) {
        //exclude
        action = ACTION_EXCLUDE;
      } else if ("include".equalsIgnoreCase(actionStr)) {
        //include
        action = ACTION_INCLUDE;
      } else if ("flag".equalsIgnoreCase(actionStr)) {
        //flag
        action = ACTION_FLAG;
      }
    }

    attributeName = element.getAttribute("att");
    // A blank att becomes null, so the condition then applies to any filter attribute (see
    // matchesAny and the second branch of matches).
    if (attributeName != null && attributeName.trim().length() == 0) {
      attributeName = null;
    }

    attributeValue = element.getAttribute("val");
    // A blank val becomes null, so the condition then accepts any non-null value of the attribute.
    if (attributeValue != null && attributeValue.trim().length() == 0) {
      attributeValue = null;
    }
  }

  /**
   * Checks if the attribute name and value matches the current condition.
   * 
   * @param attrName Attribute name.
   * @param attrNamespace Another name of the attribute that is also matched against the condition.
   * @param attrValue Attribute value.
   * @param specializedProps Specialized properties attributes
   * @param conditionedValues The valid values for the attribute.
   * 
   * @return <code>true</code> if the attribute matches this condition.
   */
  public boolean matches(String attrName, String attrNamespace, String attrValue, Set<String> specializedProps, List<CIValue> conditionedValues) {
    // This is the default filter attributes plus the specialized ones. It limits which attribute
    // names can match unless matchAll is set.
    Set<String> properties = mergeWithDefaults(specializedProps);
    if (attributeName != null) {
      // Either the plain name or the alternative name may equal att. The property check always
      // uses the plain name.
      if ((attributeName.equals(attrNamespace) || attributeName.equals(attrName)) && 
          (matchAll || properties.contains(attrName)) &&  attrValue != null) {
        if (attributeValue != null)  {
          boolean conditionFulfilled = attributeValue.equals(attrValue);
          // Hierarchical values are only checked when the plain comparison fails.
          if(!conditionFulfilled && conditionedValues != null && !conditionedValues.isEmpty()){
            //Check in the children property of the valid values
            for (CIValue civalue : conditionedValues) {
              if (civalue instanceof CILevelValue) {
                CILevelValue value = (CILevelValue)civalue;
                // For exclude, the document value is excluded when the condition value is one of
                // its ancestors. Example: val="linux", attrValue "ubuntu" with parent path
                // ["linux"] gives true.
                if(action == ACTION_EXCLUDE && value.getValue().equals(attrValue)){
                  //Search the parent of the current value if any is the specified one in the condition
                  String [] parentPath = value.getParentPath();
                  if (parentPath != null && parentPath.length > 0) {
                    for (int i = 0; i < parentPath.length; i++) {
                      if(parentPath[i].equals(attributeValue)){
                        //The current excluded value has one of it parent the specified one in the condition
                        //This means that this value must be excluded too
                        conditionFulfilled = true;
                        break;
                      }
                    }
                  }
                }else if(((action == ACTION_INCLUDE) || (action == ACTION_FLAG))
                    && value.getValue().equals(attributeValue)){
                  //Search the parent of the current value if any is the specified one in the condition
                  String [] parentPath = value.getParentPath();
                  if (parentPath != null && parentPath.length > 0) {
                    for (int i = 0; i < parentPath.length; i++) {
                      if(parentPath[i].equals(attrValue)){
                        //The current included/flagged value has one of it parent the set value
                        conditionFulfilled = true;
                        break;
                      }
                    }
                  }
                }
              }
            }
          }
          return conditionFulfilled;
        }
        return true;
      }
    } else if ((matchAll || properties.contains(attrName)) && attrValue != null) {
      if (attributeValue != null) {
        return attributeValue.equals(attrValue);
      }
      return true;
    }

    return false;
  }
  
  /**
   * Fetches the specialized properties or the default ones.
   * @param specializedProps The specialized properties or <code>null</code>.
   * @return The specialized properties or the default ones.
   */
  private static Set<String> mergeWithDefaults(Set<String> specializedProps) {
    Set<String> properties = Condition2.DEFAULT_FILTER_ATTRIBUTES;
    // A new set is built only when there are specialized properties. Otherwise the shared default
    // set itself is returned.
    if (specializedProps != null && !specializedProps.isEmpty()) {
      properties = new LinkedHashSet<String>(Condition2.DEFAULT_FILTER_ATTRIBUTES);
      properties.addAll(specializedProps);
    }
    return properties;
  }
  
  /**
   * Collect the property names used inside the display element or it's style.
   * 
   * @param displayElement The display element.
   * @param style The style.
   * 
   * @return The set of property names.
   */
  public static Set<String> collectPropertyNames(String displayElement, String style) {
    Set<String> names = new LinkedHashSet<String>();
    if (displayElement != null) {
      // Each "a(props NAME)" occurrence contributes NAME, trimmed. Example: "a(props audience)
      // a(props os)" yields "audience" and "os".
      String escapeOpening = "a(props";
      int escapeBeg = displayElement.indexOf(escapeOpening);
      // A start index of -1 is treated as 0 by indexOf, and the loop then stops on escapeBeg ==
      // -1.
      int escapeEnd = displayElement.indexOf(')', escapeBeg);
      while (escapeBeg != -1 && escapeEnd != -1) {
        String name = displayElement.substring(escapeBeg + escapeOpening.length(), escapeEnd).trim();
        if (name.length() > 0) {
          names.add(name);
        }
        // The search resumes at the previous ')', so nested or overlapping occurrences are not
        // found.
        escapeBeg = displayElement.indexOf(escapeOpening, escapeEnd);
        escapeEnd = displayElement.indexOf(')', escapeBeg);
      }
    }
    if (style != null) {
      // Style tokens are split on whitespace. "@props/platform" yields "platform", and a bare
      // "@props/" is skipped.
      StringTokenizer stok = new StringTokenizer(style);
      while (stok.hasMoreTokens()) {
        String name = stok.nextToken();
        String stylePrefix = "@props/";
        if (name != null && name.startsWith(stylePrefix) && name.length() > stylePrefix.length()) {
          names.add(name.substring(stylePrefix.length()));
        }
      }
    }
    return names;
  }
  
  /**
   * Adds to a set of property names all the default DITAVAL property names.
   * 
   * @param propertyNames Property names.
   * @return The super set of property names.
   */
  public static Set<String> withDefaultAttributes(Set<String> propertyNames) {
    return mergeWithDefaults(propertyNames);
  }
  
  /**
   * Collect the property names used inside the display element or it's style and all the default DITAVAL attributes.
   * 
   * @param displayElement The display element.
   * @param style The style.
   * 
   * @return The set of all property names.
   */
  public static Set<String> collectAllPropertyNames(String displayElement, String style) {
    return Condition2.withDefaultAttributes(Condition2.collectPropertyNames(displayElement, style));
  }

  /**
   * Returns the action taken by this condition.
   * It is one of: ACTION_INCLUDE, ACTION_EXCLUDE, ACTION_FLAG, ACTION_DEFAULT.
   * 
   * @return The action taken by this condition.
   */
  public int getAction() {
    return action;
  }

  /**
   * Return <code>true</code> if this condition matches any value of any attribute.
   * @return <code>true</code> if this condition matches any value of any attribute.
   */
  public boolean matchesAny() {
    return attributeName == null && attributeValue == null;
  }

  /**
   * Returns <code>true</code> if this condition matches any value of the 
   * attribute.
   * 
   * @return <code>true</code> if this condition matches any value of the 
   * attribute.
   */
  public boolean isAttributeOnly() {
    return attributeName != null && attributeValue == null;
}

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Only whether the action is exclude is shown, not the exact action.
    return "Condition exclude " + (action == ACTION_EXCLUDE) + " attr " + attributeName + " value: " + attributeValue;
  }

  /**
   * Check if the current condition is equal to the given condition
   * 
   * @param condition The condition
   * 
   * @return True if the object is the same, false otherwise.
   */
  public boolean sameAs(Condition2 condition) {
    // Only att and val are compared. The action and matchAll are ignored, and the argument must
    // not be null.
    return Equaler.verifyEquals(attributeName, condition.attributeName) && 
           Equaler.verifyEquals(attributeValue, condition.attributeValue);
  } 
  
  /**
   * Describe the condition.
   * 
   * @return the condition description.
   */
  public String describe() {
    return (attributeName != null ? (attributeName + "=") : "any attribute=") + 
           (attributeValue != null ? attributeValue : "any value");
  }
}
