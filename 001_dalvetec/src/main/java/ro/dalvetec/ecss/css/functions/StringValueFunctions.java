package ro.dalvetec.ecss.css.functions;

/**
 * The string value functions.
 */
public class StringValueFunctions {
  /**
   * Tells if string value function.
   */
  public static boolean isStringValueFunction(String text) {
    return false;
  }
}
