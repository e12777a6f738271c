package ro.dalvetec.ecss.css.functions;

import java.util.HashMap;
import java.util.Map;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The CSS functions that give the string value of an attribute named by their first argument, and
 * the conversion of a string value to a CSS value of a type (<code>integer</code>,
 * <code>number</code>, a length unit such as <code>px</code>, <code>string</code>, ...), as the
 * functions that compute values ask for it.
 */
public class StringValueFunctions {
  /** The SAC types of the length and percentage units, by unit. */
  private static final Map<String, Short> DIMENSIONS = new HashMap<String, Short>();

  static {
    DIMENSIONS.put("px", LexicalUnit.SAC_PIXEL);
    DIMENSIONS.put("pt", LexicalUnit.SAC_POINT);
    DIMENSIONS.put("pc", LexicalUnit.SAC_PICA);
    DIMENSIONS.put("em", LexicalUnit.SAC_EM);
    DIMENSIONS.put("ex", LexicalUnit.SAC_EX);
    DIMENSIONS.put("cm", LexicalUnit.SAC_CENTIMETER);
    DIMENSIONS.put("mm", LexicalUnit.SAC_MILLIMETER);
    DIMENSIONS.put("in", LexicalUnit.SAC_INCH);
    DIMENSIONS.put("%", LexicalUnit.SAC_PERCENTAGE);
    DIMENSIONS.put("deg", LexicalUnit.SAC_DEGREE);
    DIMENSIONS.put("s", LexicalUnit.SAC_SECOND);
    DIMENSIONS.put("ms", LexicalUnit.SAC_MILLISECOND);
  }

  /**
   * Converts a string value to a CSS value of a type.
   *
   * @param text The value, such as "12.5"; a value that is no number gives 0 for the numeric
   *          types.
   * @param type The type: <code>string</code>, <code>ident</code>, <code>url</code>,
   *          <code>integer</code>, <code>number</code>, or a unit (<code>px</code>, <code>pt</code>,
   *          <code>em</code>, <code>%</code>, ...).
   * @param node The node the value is for (a relative URL is kept as written).
   * @return The CSS value, <code>null</code> for a type that is not known.
   */
  public static LexicalUnit convertToUnit(String text, String type, AuthorNode node) {
    if (type == null) {
      return null;
    }
    String value = text != null ? text.trim() : "";
    String name = type.trim().toLowerCase(java.util.Locale.ENGLISH);
    switch (name) {
      case "string":
        return LexicalUnitImpl.createString(-1, -1, null, text != null ? text : "");
      case "ident":
        return LexicalUnitImpl.createIdent(-1, -1, null, value);
      case "url":
        return LexicalUnitImpl.createURL(-1, -1, null, value);
      case "integer":
        return LexicalUnitImpl.createInteger(-1, -1, null, Math.round(parse(value)));
      case "number":
        return LexicalUnitImpl.createNumber(-1, -1, null, parse(value));
      default:
        Short dimension = DIMENSIONS.get(name);
        return dimension != null
            ? LexicalUnitImpl.createDimension(-1, -1, null, dimension, parse(value), name) : null;
    }
  }

  /**
   * @return The number the text holds, 0 when it holds none.
   */
  private static float parse(String text) {
    try {
      return Float.parseFloat(text);
    } catch (java.lang.NumberFormatException e) {
      return 0;
    }
  }

  /**
   * @param functionName The name of a function.
   * @return <code>true</code> for the functions that give the string value of the attribute their
   *         first argument names (<code>attr(name, type)</code> written as a function).
   */
  public static boolean isStringValueFunction(String functionName) {
    return "attr".equals(functionName);
  }
}
