package ro.dalvetec.basic.util;

import java.nio.charset.Charset;

/**
 * String helpers.
 */
public final class StringUtil {

  /**
   * No instances.
   */
  private StringUtil() {
  }

  /**
   * @param text A text.
   * @param encoding A Java or IANA encoding name.
   * @return The bytes of the text in the encoding.
   * @throws IllegalArgumentException If the encoding is not supported.
   */
  public static byte[] convertStringToByteArray(String text, String encoding) {
    return text.getBytes(Charset.forName(encoding));
  }

  /**
   * @param text A text.
   * @return <code>true</code> if it is a line break: <code>\n</code>, <code>\r</code> or <code>\r\n</code>.
   */
  public static boolean isLineBreak(String text) {
    return "\n".equals(text) || "\r".equals(text) || "\r\n".equals(text);
  }

  /**
   * @param s1 A text.
   * @param s2 A text.
   * @return <code>true</code> if both are <code>null</code> or equal.
   */
  public static boolean areEqual(String s1, String s2) {
    return s1 == null ? s2 == null : s1.equals(s2);
  }

  /**
   * @param text A text.
   * @param parts Texts to look for.
   * @return <code>true</code> if the text holds one of them.
   */
  public static boolean containsAny(String text, String[] parts) {
    if (text != null && parts != null) {
      for (String part : parts) {
        if (part != null && text.contains(part)) {
          return true;
        }
      }
    }
    return false;
  }
}
