package ro.dalvetec.ecss.impl.strings;

/**
 * Formats strings for the debug output.
 */
public class StringFormatter {
  /**
   * Shows a string for debugging: the line breaks, tabs, the \0 sentinels of the author content
   * and the other control or invisible characters are written as escapes, so the string stays on
   * one line and every character can be seen.
   *
   * @param text The string, may be <code>null</code>.
   * @return The escaped string, "null" for <code>null</code>.
   */
  public static String toDebugString(String text) {
    if (text == null) {
      return "null";
    }
    StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '\n':
          result.append("\\n");
          break;
        case '\r':
          result.append("\\r");
          break;
        case '\t':
          result.append("\\t");
          break;
        case '\0':
          result.append("\\0");
          break;
        case '\\':
          result.append("\\\\");
          break;
        default:
          if (Character.isISOControl(ch) || ch == '\u200b' || ch == '\ufeff') {
            result.append(String.format("\\u%04x", (int) ch));
          } else {
            result.append(ch);
          }
      }
    }
    return result.toString();
  }
}
