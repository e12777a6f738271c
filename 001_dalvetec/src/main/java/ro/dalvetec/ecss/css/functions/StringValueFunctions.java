package ro.dalvetec.ecss.css.functions;

import org.w3c.css.sac.LexicalUnit;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The string value functions.
 */
public class StringValueFunctions {
  /**
   * Convert to unit.
   */
  public static LexicalUnit convertToUnit(String text, String text2, AuthorNode authorNode) {
    return null;
  }

  /**
   * Tells if string value function.
   */
  public static boolean isStringValueFunction(String text) {
    return false;
  }
}
