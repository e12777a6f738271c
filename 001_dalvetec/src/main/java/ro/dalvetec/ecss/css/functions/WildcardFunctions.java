package ro.dalvetec.ecss.css.functions;

/**
 * The wildcard functions.
 */
public class WildcardFunctions {
  /**
   * Tells if wildcard function.
   */
  public static boolean isWildcardFunction(String text) {
    return false;
  }
}
