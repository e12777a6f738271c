package ro.dalvetec.io;

import java.math.BigInteger;
import java.text.Collator;

/**
 * Compares file names as people read them: the runs of digits by their numeric value
 * (<code>file2</code> before <code>file10</code>), the rest with the collator of the default locale.
 */
public final class FileNameComparator {

  /**
   * No instances.
   */
  private FileNameComparator() {
  }

  /**
   * Compares two names with the secondary collator strength (letter case ignored).
   *
   * @param name1 A name.
   * @param name2 A name.
   * @return Less than, equal to or greater than 0 as the first name sorts before, with or after the second.
   */
  public static int compareNames(String name1, String name2) {
    return compareNames(name1, name2, Collator.SECONDARY);
  }

  /**
   * Compares two names.
   *
   * @param name1 A name.
   * @param name2 A name.
   * @param strength The collator strength for the text parts, as {@link Collator#TERTIARY}.
   * @return Less than, equal to or greater than 0 as the first name sorts before, with or after the second.
   */
  public static int compareNames(String name1, String name2, int strength) {
    Collator collator = Collator.getInstance();
    collator.setStrength(strength);
    int i = 0;
    int j = 0;
    while (i < name1.length() && j < name2.length()) {
      int ei = chunkEnd(name1, i);
      int ej = chunkEnd(name2, j);
      String c1 = name1.substring(i, ei);
      String c2 = name2.substring(j, ej);
      int result;
      if (Character.isDigit(c1.charAt(0)) && Character.isDigit(c2.charAt(0))) {
        result = new BigInteger(c1).compareTo(new BigInteger(c2));
      } else {
        result = collator.compare(c1, c2);
      }
      if (result != 0) {
        return result;
      }
      i = ei;
      j = ej;
    }
    return Integer.compare(name1.length() - i, name2.length() - j);
  }

  /**
   * @param s A text.
   * @param start The start of a chunk.
   * @return The end of the run of digits or of other characters that starts there.
   */
  private static int chunkEnd(String s, int start) {
    boolean digits = Character.isDigit(s.charAt(start));
    int end = start + 1;
    while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
      end++;
    }
    return end;
  }
}
