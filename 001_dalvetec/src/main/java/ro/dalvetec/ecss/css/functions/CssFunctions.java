package ro.dalvetec.ecss.css.functions;

import org.w3c.css.sac.LexicalUnit;

/**
 * The css functions.
 */
public class CssFunctions {
  /**
   * Evaluate.
   */
  public static LexicalUnit evaluate(LexicalUnit lexicalUnit) {
    return null;
  }
}
