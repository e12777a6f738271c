package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;

/**
 * The css length util.
 */
public class CssLengthUtil {
  /**
   * Tells if length.
   */
  public static boolean isLength(LexicalUnit lexicalUnit) {
    return false;
  }
}
