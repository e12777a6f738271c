package ro.dalvetec.ui;

/**
 * Decides between two strings; subclasses override the decision they make (a comparison, a merge
 * direction, the choice of a dialog). By default every decision is the lexical comparison of the
 * two strings.
 */
public abstract class StringComparator {

  /**
   * Compares two strings.
   *
   * @param s1 The first string.
   * @param s2 The second string.
   * @return Negative, zero or positive as the first string is before, equal to or after the
   * second.
   */
  protected int compare(String s1, String s2) {
    return s1 == null ? (s2 == null ? 0 : -1) : (s2 == null ? 1 : s1.compareTo(s2));
  }

  /**
   * Compares two strings, by {@link #compare(String, String)}.
   *
   * @param s1 The first string.
   * @param s2 The second string.
   * @return The comparison.
   */
  protected int compareStrings(String s1, String s2) {
    return compare(s1, s2);
  }

  /**
   * Decides the direction of a merge between two strings, by {@link #compare(String, String)}.
   *
   * @param s1 The first string.
   * @param s2 The second string.
   * @return The direction.
   */
  protected int getMergeDirection(String s1, String s2) {
    return compare(s1, s2);
  }

  /**
   * Asks the user to choose, by a title and a message; by default
   * {@link #compare(String, String)} of the two.
   *
   * @param title The title.
   * @param message The message.
   * @return The choice.
   */
  protected int showChoiceDialog(String title, String message) {
    return compare(title, message);
  }
}
