package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;

/**
 * Converts CSS lengths to pixels.
 */
public final class CssLengthUtil {

  /**
   * The screen resolution CSS assumes: 96 pixels per inch.
   */
  public static final int DPI = 96;

  /**
   * No instances.
   */
  private CssLengthUtil() {
  }

  /**
   * @param unit A CSS value.
   * @return <code>true</code> if it is a length or a percentage (a bare 0 included).
   */
  public static boolean isLength(LexicalUnit unit) {
    if (unit == null) {
      return false;
    }
    switch (unit.getLexicalUnitType()) {
      case LexicalUnit.SAC_PIXEL:
      case LexicalUnit.SAC_POINT:
      case LexicalUnit.SAC_PICA:
      case LexicalUnit.SAC_INCH:
      case LexicalUnit.SAC_CENTIMETER:
      case LexicalUnit.SAC_MILLIMETER:
      case LexicalUnit.SAC_EM:
      case LexicalUnit.SAC_EX:
      case LexicalUnit.SAC_PERCENTAGE:
        return true;
      case LexicalUnit.SAC_INTEGER:
        return unit.getIntegerValue() == 0;
      default:
        return false;
    }
  }

  /**
   * @param unit A CSS length.
   * @param fontSize The font size in pixels, for "em" and "ex".
   * @param containerSize The size of the container in pixels, for percentages.
   * @return The length in pixels, rounded; 0 for a value that is not a length.
   */
  public static int toPixels(LexicalUnit unit, float fontSize, float containerSize) {
    if (unit == null) {
      return 0;
    }
    float value = unit.getFloatValue();
    float px;
    switch (unit.getLexicalUnitType()) {
      case LexicalUnit.SAC_PIXEL:
        px = value;
        break;
      case LexicalUnit.SAC_INCH:
        px = value * DPI;
        break;
      case LexicalUnit.SAC_CENTIMETER:
        px = value * DPI / 2.54f;
        break;
      case LexicalUnit.SAC_MILLIMETER:
        px = value * DPI / 25.4f;
        break;
      case LexicalUnit.SAC_POINT:
        px = value * DPI / 72f;
        break;
      case LexicalUnit.SAC_PICA:
        px = value * DPI / 6f;
        break;
      case LexicalUnit.SAC_EM:
        px = value * fontSize;
        break;
      case LexicalUnit.SAC_EX:
        px = value * fontSize / 2f;
        break;
      case LexicalUnit.SAC_PERCENTAGE:
        px = value * containerSize / 100f;
        break;
      case LexicalUnit.SAC_INTEGER:
        px = unit.getIntegerValue();
        break;
      case LexicalUnit.SAC_REAL:
        px = value;
        break;
      default:
        px = 0;
        break;
    }
    return Math.round(px);
  }
}
