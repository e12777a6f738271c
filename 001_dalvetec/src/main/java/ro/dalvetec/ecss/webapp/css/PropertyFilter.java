package ro.dalvetec.ecss.webapp.css;

import java.util.ArrayList;
import java.util.List;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.css.sac.Selector;

import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;

/**
 * Filter reconstructing a style containing only declarations of interest to output processing.
 */
class PropertyFilter extends DeclarationHandler {

  /**
   * Properties collected during a single filterRule() session.
   */
  private final List<PropertyDeclaration> declarations = new ArrayList<>();

  /**
   * Determine if a declaration should be kept or dropped.
   */
  @Override
  protected void onDeclaration(PropertyDeclaration declaration) {
    // A declaration is kept only if its property passes the name filter and its value passes
    // hasUsableValue.
    if (isKeptProperty(declaration.getProperty())) {
      if (hasUsableValue(declaration.getValue())) {
        declarations.add(declaration);
      }
    }
  }

  private boolean isKeptProperty(String name) {
    // content and the properties RuleWriter marks as special are always dropped.
    return !"content".equals(name) && !RuleWriter.isSpecialProperty(name);
  }

  /**
   * A value is usable if its first function is not an ignored one, or if it
   * contains a URI or an attr() before any function.
   */
  private static boolean hasUsableValue(LexicalUnit value) {
    boolean hasValue = false;
    // Only the first unit of type 41, 24 or 37 decides. For type 41 the function name is checked
    // against ignoredFunctions. A null value, or one with none of these types, is not usable.
    for (LexicalUnit current = value; current != null; current = current.getNextLexicalUnit()) {
      if (current.getLexicalUnitType() == 41) {
        hasValue = !ignoredFunctions.contains(current.getFunctionName());
        break;
      } else if (current.getLexicalUnitType() == 24
          || current.getLexicalUnitType() == 37) {
        hasValue = true;
        break;
      }
    }
    return hasValue;
  }

  /**
   * We discard everything but properties in onSelector.
   */
  @Override
  protected void onSelector(Selector selector) { }

  /**
   * Extract the "meaningful" properties from a rule.
   * 
   * @param sheet a stylesheet rule to choose properties from.
   * @return a new rule containing select declarations, or null if no declaration was kept.
   */
  public StyleRule filterRule(StyleRule sheet) {
    // The list is reset on every call, so one filter can be reused, but calls must not overlap.
    declarations.clear();
    StyleRule rule = null;
    processRule(sheet);
    if (!declarations.isEmpty()) {
      // The new rule reuses the source selector and holds only the kept declarations, in their
      // original order.
      rule = new StyleRule((byte) 2, sheet.getSelector2(), "");
      for (int n = 0; n < declarations.size(); ++n) {
        rule.add(declarations.get(n));
      }
    }
    return rule;
  }
}
