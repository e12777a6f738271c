package ro.dalvetec.ecss.impl.strings;

/**
 * The string formatter.
 */
public class StringFormatter {
  /**
   * To debug string.
   */
  public static Object toDebugString(String text) {
    return null;
  }
}
