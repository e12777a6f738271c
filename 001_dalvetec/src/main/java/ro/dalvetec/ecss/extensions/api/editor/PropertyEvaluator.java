package ro.dalvetec.ecss.extensions.api.editor;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.css.CssLengthUtil;

/**
 * Evaluates the size properties given to an in-place editor in its arguments ("width", "height"):
 * a CSS length, or its text, turned into pixels.
 */
public class PropertyEvaluator {

  /**
   * A length written as text: a number and an optional unit.
   */
  private static final Pattern LENGTH = Pattern.compile("\\s*([0-9]*\\.?[0-9]+)\\s*(px|em|pt|pc|in|cm|mm)?\\s*");

  /**
   * @param arguments The arguments of the editor.
   * @param fontSize The font size in pixels, for "em" lengths.
   * @return The width in pixels, -1 when no width is given.
   */
  public int evaluateWidthProperty(Map<String, Object> arguments, int fontSize) {
    return evaluate(arguments.get("width"), fontSize);
  }

  /**
   * @param arguments The arguments of the editor.
   * @param fontSize The font size in pixels, for "em" lengths.
   * @return The height in pixels, -1 when no height is given.
   */
  public int evaluateHeightProperty(Map<String, Object> arguments, int fontSize) {
    return evaluate(arguments.get("height"), fontSize);
  }

  /**
   * @param value A length, as a CSS value or as text.
   * @param fontSize The font size in pixels.
   * @return The length in pixels, -1 when the value is no length.
   */
  private static int evaluate(Object value, int fontSize) {
    if (value instanceof LexicalUnit) {
      LexicalUnit unit = (LexicalUnit) value;
      return CssLengthUtil.isLength(unit) && unit.getLexicalUnitType() != LexicalUnit.SAC_PERCENTAGE
          ? CssLengthUtil.toPixels(unit, fontSize, 0) : -1;
    }
    if (value instanceof String) {
      Matcher m = LENGTH.matcher((String) value);
      if (m.matches()) {
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2) == null ? "px" : m.group(2);
        switch (unit) {
          case "em":
            number *= fontSize;
            break;
          case "pt":
            number *= CssLengthUtil.DPI / 72f;
            break;
          case "pc":
            number *= CssLengthUtil.DPI / 6f;
            break;
          case "in":
            number *= CssLengthUtil.DPI;
            break;
          case "cm":
            number *= CssLengthUtil.DPI / 2.54f;
            break;
          case "mm":
            number *= CssLengthUtil.DPI / 25.4f;
            break;
          default:
            break;
        }
        return Math.round(number);
      }
    }
    return -1;
  }
}
