package ro.dalvetec.ecss.css;

import java.util.Set;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.css.functions.StringValueFunctions;
import ro.dalvetec.ecss.css.functions.WildcardFunctions;

/**
 * 
 * Model class for representing the property of a style.
 * 
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class PropertyDeclaration implements Comparable {
   /**
    * @serial rule
    */
   private final AbstractRule rule;

   /**
    * @serial property name
    */
   private final String property;

   /**
    * @serial value of the property
    */
   private final LexicalUnit value;

   /**
    * @serial boolean value
    */
   private final boolean important;
   
   /**
    * True if this property declaration comes from a shorthand property.
    */
   private final boolean shorthand;

   /**
    * Constructor of the class.
    * 
    * @param rule
    *           PropertyDeclaration rule.
    * @param property
    *           PropertyDeclaration name.
    * @param value
    *           Value of property.
    * @param important
    *           boolean isImportant.
    * @param shorthand
    *           true if the declaration comes from a shorthand property.
    */
   public PropertyDeclaration(AbstractRule rule, String property, LexicalUnit value, boolean important, boolean shorthand) {
      this.rule = rule;
      this.property = property;
      this.value = value;
      this.important = important;
      this.shorthand = shorthand;
   }

   /**
    * Orders by weight first, then by rule specificity, both ascending. For example, an !important
    * declaration in a rule of weight 1 (weight 3) sorts after a normal one in a rule of weight 2.
    * The argument must be a PropertyDeclaration because of the cast.
    */
   @Override
   public int compareTo(Object o) {
      PropertyDeclaration op = (PropertyDeclaration) o;
      int weight1 = this.computeWeight();
      int weight2 = op.computeWeight();
      if (weight1 != weight2) {
         return weight1 - weight2;
      }
      return rule.getSpecificity() - op.rule.getSpecificity();
   }

   /**
    * @return the name of the property
    */
   public String getProperty() {
      return property;
   }

   /**
    * Return the rule that contains this declaration.
    *
    * @return an {@link AbstractRule}.
    */
   public AbstractRule getRule() {
     return rule;
   }

   /**
    * Get the value LU of the property, collecting into the given set the string values
    * used by attr() and function calls found in the value.
    * 
    * @param cssClassesToRemoveFromStrippedContent The set receiving the collected values.
    * 
    * @return A clone of the property value if it contains attr() or function calls,
    * the property value otherwise.
    */
   public LexicalUnit getValue(Set cssClassesToRemoveFromStrippedContent) {
     // With a null set, nothing is collected and the stored value is returned. The value must be a
     // LexicalUnitImpl whenever it holds attr() or a function call, since only that type provides
     // clonePropertyDeclLU; the caller then gets a copy instead of the shared value.
     return collectValueStrings(value, cssClassesToRemoveFromStrippedContent)
         ? ((LexicalUnitImpl) value).clonePropertyDeclLU()
         : value;
   }

   /**
    * Compute the weight of the property as the weight of its rule,
    * increased by 2 if the declaration is marked 'important'.
    * 
    * @return the property weight
    */
   private int computeWeight() {
      // Example: a rule of weight 1 gives 1, or 3 when the declaration is !important.
      int weight = rule.getWeight();
      if (important) {
         weight = rule.getWeight() + 2;
      }
      return weight;
   }

   /**
    * Collects the string values from the attr() and function calls found in the provided {@link LexicalUnit}.
    * 
    * @param parentLU {@link LexicalUnit} to inspect for attr() and function calls.
    * @param cssClassesToRemoveFromStrippedContent The set receiving the collected values.
    * @return <code>true</code> if at least one attr() or function call has been found, <code>false</code> otherwise.
    */
   private static boolean collectValueStrings(LexicalUnit parentLU, Set cssClassesToRemoveFromStrippedContent) {
     // Walks the sibling chain from parentLU. A null set stops the walk at once and reports false.
     boolean foundStringFunctionCalls = false;
     LexicalUnit childLU = parentLU;
     while (childLU != null && cssClassesToRemoveFromStrippedContent != null) {
       final short childLUType = childLU.getLexicalUnitType();
       // attr(name) contributes its name.
       if (childLUType == LexicalUnit.SAC_ATTR) {
         foundStringFunctionCalls = true;
         final String cssClassToRemoveFromStrippedContent = childLU.getStringValue();
         if (cssClassToRemoveFromStrippedContent != null) {
           cssClassesToRemoveFromStrippedContent.add(cssClassToRemoveFromStrippedContent);
         }
       } else {
         if (childLUType == LexicalUnit.SAC_FUNCTION) {
           // Any function call counts as found, even one whose parameters add nothing.
           foundStringFunctionCalls = true;
           // Only the string value of the first parameter is taken.
           if (StringValueFunctions.isStringValueFunction(childLU.getFunctionName())) {
             final LexicalUnit fnParameters = childLU.getParameters();
             final String cssClassToRemoveFromStrippedContent = fnParameters != null ? fnParameters.getStringValue()
                 : null;
             if (cssClassToRemoveFromStrippedContent != null) {
               cssClassesToRemoveFromStrippedContent.add(cssClassToRemoveFromStrippedContent);
             }
           } else if (WildcardFunctions.isWildcardFunction(childLU.getFunctionName())) {
             // Wildcard functions add "*" instead of a concrete name.
             cssClassesToRemoveFromStrippedContent.add("*");
           } else {
             LexicalUnit fnParameters = childLU.getParameters();
             // For other functions, the parameters are searched. The nested result is not needed
             // because this call already counts as found.
             while (fnParameters != null) {
               collectValueStrings(fnParameters, cssClassesToRemoveFromStrippedContent);
               fnParameters = fnParameters.getNextLexicalUnit();
             }
           }
         }
       }
       childLU = childLU.getNextLexicalUnit();
     }
     return foundStringFunctionCalls;
   }

   /**
    * Indicates if this property declaration is part of a shorthand property.
    * 
    * @return <code>true</code> if this property declaration is part of a shorthand property,
    * <code>false</code> otherwise.
    */
   public boolean isShorthand() {
     return shorthand;
   }

   /**
    * toString
    * 
    * @return String.
    */
   @Override
   public String toString() {
      return "P:'" + property + "'-val:'" + value + "'";
   }

   public LexicalUnit getValue() {
      return value;
   }

   /**
    * @return if property is important.
    */
   public boolean isImportant() {
      return important;
   }

  /**
   * @return The CSS system id where the property was defined.
   */
  public String getCssSystemID() {
    return rule.getCssSystemID();
  }
  
  /**
   * Returns true if this is a custom property (declared using a name beginning with two dashes).
   * 
   * @return true if this is a custom property.
   */
  public boolean isCustom() {
    final boolean result;
    // Custom properties, such as "--main-color", start with two dashes.
    result = property.startsWith("--");
    return result;
  }

}
