package ro.dalvetec.find.navigator;

/**
 * Helpers of the find and replace navigation.
 */
public final class FindNavigator {

  /**
   * Utility class.
   */
  private FindNavigator() {
  }

  /**
   * Turns the escapes a user types in a replacement into the characters they stand for: "\n", "\r",
   * "\t" and "\\uXXXX". Other backslash sequences, such as "\\$" or "\\\\", are kept for the regular
   * expression replace.
   *
   * @param replacement The replacement as typed.
   * @return The replacement with the escapes resolved.
   * @throws IllegalArgumentException When a "\\u" is not followed by four hexadecimal digits.
   */
  public static String unescape(String replacement) {
    StringBuilder result = new StringBuilder(replacement.length());
    int i = 0;
    while (i < replacement.length()) {
      char c = replacement.charAt(i);
      if (c == '\\' && i + 1 < replacement.length()) {
        char next = replacement.charAt(i + 1);
        switch (next) {
          case 'n':
            result.append('\n');
            break;
          case 'r':
            result.append('\r');
            break;
          case 't':
            result.append('\t');
            break;
          case 'u':
            if (i + 6 > replacement.length()) {
              throw new IllegalArgumentException("Incomplete unicode escape: " + replacement.substring(i));
            }
            result.append((char) Integer.parseInt(replacement.substring(i + 2, i + 6), 16));
            i += 4;
            break;
          default:
            result.append(c).append(next);
        }
        i += 2;
      } else {
        result.append(c);
        i++;
      }
    }
    return result.toString();
  }
}
