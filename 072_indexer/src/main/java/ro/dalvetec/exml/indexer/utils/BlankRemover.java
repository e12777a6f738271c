package ro.dalvetec.exml.indexer.utils;

/**
 * Removes the extra white space of the texts taken from the indexed files.
 */
public final class BlankRemover {

  /** Static access only. */
  private BlankRemover() {
  }

  /**
   * @param text A text, may be <code>null</code>.
   * @return The text with each run of white space made one space and no white space at its ends;
   *         <code>null</code> for <code>null</code>.
   */
  public static String rmWhiteSpace(String text) {
    return text == null ? null : text.replaceAll("\\s+", " ").trim();
  }
}
