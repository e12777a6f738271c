package ro.dalvetec.basic.charsequence;

/**
 * Searching and trimming on character sequences, without copying them to strings.
 */
public final class CharSequenceUtil {

  /**
   * No instances.
   */
  private CharSequenceUtil() {
  }

  /**
   * @param s A sequence.
   * @param what The text to find.
   * @return The index of the first occurrence, -1 if there is none.
   */
  public static int indexOf(CharSequence s, String what) {
    int last = s.length() - what.length();
    for (int i = 0; i <= last; i++) {
      if (regionMatches(s, i, what)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param s A sequence.
   * @param c The character to find.
   * @param from The index to start from.
   * @return The index of the first occurrence at or after <code>from</code>, -1 if there is none.
   */
  public static int indexOf(CharSequence s, char c, int from) {
    for (int i = Math.max(0, from); i < s.length(); i++) {
      if (s.charAt(i) == c) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param s A sequence.
   * @param what The text to find.
   * @return The index of the last occurrence, -1 if there is none.
   */
  public static int lastIndexOf(CharSequence s, String what) {
    for (int i = s.length() - what.length(); i >= 0; i--) {
      if (regionMatches(s, i, what)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param s A sequence.
   * @param what A text.
   * @return <code>true</code> if the sequence ends with the text.
   */
  public static boolean endsWith(CharSequence s, String what) {
    int start = s.length() - what.length();
    return start >= 0 && regionMatches(s, start, what);
  }

  /**
   * @param s A sequence.
   * @param start An index.
   * @param what A text.
   * @return <code>true</code> if the text stands at the index.
   */
  private static boolean regionMatches(CharSequence s, int start, String what) {
    for (int j = 0; j < what.length(); j++) {
      if (s.charAt(start + j) != what.charAt(j)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param s A sequence.
   * @return The number of whitespace characters at its start.
   */
  public static int countWSCharsAtStart(CharSequence s) {
    int i = 0;
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
      i++;
    }
    return i;
  }

  /**
   * @param s A sequence.
   * @return The whitespace characters at its start.
   */
  public static CharSequence getWSCharsAtStart(CharSequence s) {
    return s.subSequence(0, countWSCharsAtStart(s));
  }

  /**
   * @param s A text.
   * @return The whitespace characters at its start.
   */
  public static String getWSCharsAtStart(String s) {
    return s.substring(0, countWSCharsAtStart(s));
  }

  /**
   * @param s A sequence.
   * @return The sequence without the whitespace at its start and end.
   */
  public static CharSequence trim(CharSequence s) {
    return trim(s, true, true);
  }

  /**
   * @param s A sequence.
   * @param start <code>true</code> to remove the whitespace at the start.
   * @param end <code>true</code> to remove the whitespace at the end.
   * @return The sequence without that whitespace.
   */
  public static CharSequence trim(CharSequence s, boolean start, boolean end) {
    int from = start ? countWSCharsAtStart(s) : 0;
    int to = s.length();
    if (end) {
      while (to > from && Character.isWhitespace(s.charAt(to - 1))) {
        to--;
      }
    }
    return s.subSequence(from, to);
  }
}
