package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;

/**
 * The css length util.
 */
public class CssLengthUtil {
  /** The dpi. */
  public static final int DPI = 0;

  /**
   * Tells if length.
   */
  public static boolean isLength(LexicalUnit lexicalUnit) {
    return false;
  }

  /**
   * To pixels.
   */
  public static int toPixels(LexicalUnit lexicalUnit, int value, int value2) {
    return 0;
  }
}
