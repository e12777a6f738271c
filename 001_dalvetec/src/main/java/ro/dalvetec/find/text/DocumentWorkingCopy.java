package ro.dalvetec.find.text;

/**
 * The copy of a searched document that the replacements are made in, before it is written back.
 */
public interface DocumentWorkingCopy extends DocumentText {

  /**
   * @param offset The offset of the text to remove.
   * @param length Its length.
   */
  void remove(int offset, int length);

  /**
   * @param offset The offset to insert at.
   * @param text The text to insert.
   */
  void insert(int offset, String text);
}
