package ro.dalvetec.contentcompletion.editor;

/**
 * A proposal shown in a popup list: completion items and quick assist proposals.
 */
public interface InlineProposal {

  /** @return The text shown in the list. */
  String getRenderString();

  /** @return The documentation shown beside the list, or <code>null</code>. */
  String getDocumentation();

  /** @return The text the typed filter is matched against. */
  String getStringForFilter();

  /** @return How important the proposal is; more important ones come first. */
  int getImportance();

  /** @return How the proposal is presented (its icon kind). */
  int getPresentPosition();

  /**
   * Orders this proposal before or after another one in the list: the more important first, then
   * by the text shown.
   *
   * @param o Another proposal.
   * @param isNumericSorting <code>true</code> to compare texts that are numbers by their value.
   * @return A negative number, zero or a positive number as this proposal comes before, with or
   *         after the other.
   */
  default int compareTo(Object o, boolean isNumericSorting) {
    InlineProposal other = (InlineProposal) o;
    int result = Integer.compare(other.getImportance(), getImportance());
    if (result == 0) {
      String text = String.valueOf(getRenderString());
      String otherText = String.valueOf(other.getRenderString());
      if (isNumericSorting) {
        try {
          return Double.compare(Double.parseDouble(text), Double.parseDouble(otherText));
        } catch (NumberFormatException e) {
          // Not both numbers: a number comes before a text, and two texts are compared as text.
          result = Boolean.compare(!isNumber(text), !isNumber(otherText));
        }
      }
      if (result == 0) {
        result = text.compareToIgnoreCase(otherText);
      }
    }
    return result;
  }

  /**
   * @param text A text.
   * @return <code>true</code> if the text is a number.
   */
  private static boolean isNumber(String text) {
    try {
      Double.parseDouble(text);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
