package ro.dalvetec.exml.editor.changes;

import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;

/**
 * A replacement of a range of a text by another text, as previewed by the changes dialog: applied
 * to a content, it gives the new text and where it stands.
 */
public class ReplaceDiff {
  /**
   * Where the replaced text starts.
   */
  private final int offset;
  /**
   * The length of the replaced text.
   */
  private final int oldLength;
  /**
   * The text that replaces it.
   */
  private final String newText;

  /**
   * Constructor.
   *
   * @param offset Where the replaced text starts.
   * @param oldLength The length of the replaced text.
   * @param newText The text that replaces it.
   */
  public ReplaceDiff(int offset, int oldLength, String newText) {
    this.offset = offset;
    this.oldLength = oldLength;
    this.newText = newText != null ? newText : "";
  }

  /**
   * Replaces the range in the content.
   *
   * @param content The content.
   * @throws BadLocationException When the range is not in the content.
   */
  public void apply(GapContent content) throws BadLocationException {
    content.remove(offset, oldLength);
    content.insertString(offset, newText);
  }

  /**
   * @return Where the new text starts.
   */
  public int getNewOffset() {
    return offset;
  }

  /**
   * @return The text that replaces the range.
   */
  public String getNewText() {
    return newText;
  }

  /**
   * @return The length of the replaced text.
   */
  public int getOldLength() {
    return oldLength;
  }
}
