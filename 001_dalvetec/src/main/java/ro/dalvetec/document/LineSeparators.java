package ro.dalvetec.document;

/**
 * Line separator helpers.
 */
public class LineSeparators {

  /**
   * Not instantiated.
   */
  private LineSeparators() {
  }

  /**
   * Replaces every line separator of a text ("\r\n", "\r" or "\n") with the given one.
   *
   * @param text The text, may be <code>null</code>.
   * @param separator The separator to use.
   * @return The text with its line separators replaced.
   */
  public static String normalize(String text, String separator) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    int len = text.length();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      if (c == '\r') {
        if (i + 1 < len && text.charAt(i + 1) == '\n') {
          i++;
        }
        sb.append(separator);
      } else if (c == '\n') {
        sb.append(separator);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
