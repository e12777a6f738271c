package ro.dalvetec.document;

/**
 * Writes the line ends of a text in one form.
 */
public final class NewlineConverter {

  /**
   * No instances.
   */
  private NewlineConverter() {
  }

  /**
   * @param text A text whose lines may end in CR LF, CR or LF.
   * @param newLine The line end to use, such as "\n".
   * @return The text with every line end written as the given one; <code>null</code> for a
   *         <code>null</code> text.
   */
  public static String convert(String text, String newLine) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\r') {
        if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
          i++;
        }
        sb.append(newLine);
      } else if (c == '\n') {
        sb.append(newLine);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
