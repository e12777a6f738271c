package ro.dalvetec.ecss.webapp.css;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.css.sac.Selector;

import ro.dalvetec.ecss.css.PropertyDeclaration;
import ro.dalvetec.ecss.css.StyleRule;

/**
 * Walks the selector and the declarations of style rules. Each visit calls the matching
 * <code>on</code> hook, which by default calls the matching <code>write</code> method; subclasses
 * filter in the hooks and write in the write methods.
 */
public class DeclarationHandler {

  /**
   * Visits a rule: its selector, then its declarations in order.
   *
   * @param rule The rule.
   */
  public void visitRule(StyleRule rule) {
    visitSelector(rule.getSelector2());
    for (PropertyDeclaration declaration : rule.getPropertyDeclarations()) {
      visitDeclaration(declaration);
    }
  }

  /**
   * Writes a rule: the rule is visited.
   *
   * @param rule The rule.
   */
  public void writeRule(StyleRule rule) {
    visitRule(rule);
  }

  /**
   * Visits the selector of a rule.
   *
   * @param selector The selector.
   */
  public void visitSelector(Selector selector) {
    onSelector(selector);
  }

  /**
   * Visits a declaration.
   *
   * @param decl The declaration.
   */
  public void visitDeclaration(PropertyDeclaration decl) {
    onDeclaration(decl);
  }

  /**
   * Called for each declaration visited: writes it.
   *
   * @param declaration The declaration.
   */
  protected void onDeclaration(PropertyDeclaration declaration) {
    writeDeclaration(declaration);
  }

  /**
   * Called for each selector visited: writes it.
   *
   * @param selector The selector.
   */
  protected void onSelector(Selector selector) {
    writeSelector(selector);
  }

  /**
   * Writes a declaration. Writes nothing by default.
   *
   * @param decl The declaration.
   */
  protected void writeDeclaration(PropertyDeclaration decl) {
    // Written by the subclasses that write CSS.
  }

  /**
   * Writes a selector. Writes nothing by default.
   *
   * @param sl The selector.
   */
  protected void writeSelector(Selector sl) {
    // Written by the subclasses that write CSS.
  }

  /**
   * Converts the value of a property before it is written. The value is kept by default.
   *
   * @param propertyName The name of the property.
   * @param value The value.
   * @return The value to write.
   */
  protected LexicalUnit convertValue(String propertyName, LexicalUnit value) {
    return value;
  }

  /**
   * Writes a value as CSS: its units separated by spaces, commas right after the unit before them.
   *
   * @param out Where to write.
   * @param value The first unit of the value.
   * @throws IOException When writing fails.
   */
  protected void writeValue(Writer out, LexicalUnit value) throws IOException {
    for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
      if (unit != value && unit.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
        out.append(' ');
      }
      serializeUnit(out, unit);
    }
  }

  /**
   * Writes one unit, without the units after it, as CSS.
   *
   * @param out Where to write.
   * @param unit The unit.
   * @throws IOException When writing fails.
   */
  public void serializeUnit(Writer out, LexicalUnit unit) throws IOException {
    switch (unit.getLexicalUnitType()) {
      case LexicalUnit.SAC_OPERATOR_COMMA:
        out.append(',');
        break;
      case LexicalUnit.SAC_INTEGER:
        out.append(String.valueOf(unit.getIntegerValue()));
        break;
      case LexicalUnit.SAC_REAL:
        out.append(formatNumber(unit.getFloatValue()));
        break;
      case LexicalUnit.SAC_STRING_VALUE:
        out.append('"').append(unit.getStringValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        break;
      case LexicalUnit.SAC_URI:
        out.append("url(\"").append(unit.getStringValue()).append("\")");
        break;
      case LexicalUnit.SAC_ATTR:
        out.append("attr(").append(unit.getStringValue()).append(')');
        break;
      case LexicalUnit.SAC_FUNCTION:
        out.append(unit.getFunctionName()).append('(');
        writeValue(out, unit.getParameters());
        out.append(')');
        break;
      case LexicalUnit.SAC_IDENT:
        out.append(unit.getStringValue());
        break;
      default:
        String dimension = unit.getDimensionUnitText();
        if (dimension != null && !dimension.isEmpty()) {
          out.append(formatNumber(unit.getFloatValue())).append(dimension);
        } else if (unit.getStringValue() != null) {
          out.append(unit.getStringValue());
        } else {
          out.append(unit.toString());
        }
        break;
    }
  }

  /**
   * @param value A number.
   * @return The number with no fraction when it is whole ("2" for 2.0).
   */
  private static String formatNumber(float value) {
    return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
  }

  /**
   * Lists the units of a value in order.
   *
   * @param propertyName The name of the property whose value it is.
   * @param value The first unit of the value.
   * @return The units, commas included.
   */
  public List<LexicalUnit> toUnitList(String propertyName, LexicalUnit value) {
    List<LexicalUnit> units = new ArrayList<>();
    for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
      units.add(unit);
    }
    return units;
  }
}
