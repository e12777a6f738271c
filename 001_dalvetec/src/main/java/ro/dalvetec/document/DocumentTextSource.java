package ro.dalvetec.document;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * The text of one line of a document, from a line start offset, as a character sequence a token
 * marker reads; the line end is not part of it.
 */
public class DocumentTextSource implements CharSequence {
  /** The text of the line. */
  private final String text;

  /**
   * Constructor.
   *
   * @param document The document.
   * @param lineStartOffset Where the line starts.
   */
  public DocumentTextSource(javax.swing.text.Document document, int lineStartOffset) {
    String line = "";
    try {
      Element root = document.getDefaultRootElement();
      Element lineElement = root.getElement(root.getElementIndex(lineStartOffset));
      int end = Math.min(lineElement.getEndOffset(), document.getLength());
      line = end > lineStartOffset ? document.getText(lineStartOffset, end - lineStartOffset) : "";
    } catch (BadLocationException e) {
      // An offset outside the document reads as an empty line.
    }
    int end = line.length();
    while (end > 0 && (line.charAt(end - 1) == '\n' || line.charAt(end - 1) == '\r')) {
      end--;
    }
    this.text = line.substring(0, end);
  }

  /**
   * @see java.lang.CharSequence#length()
   */
  @Override
  public int length() {
    return text.length();
  }

  /**
   * @see java.lang.CharSequence#charAt(int)
   */
  @Override
  public char charAt(int index) {
    return text.charAt(index);
  }

  /**
   * @see java.lang.CharSequence#subSequence(int, int)
   */
  @Override
  public CharSequence subSequence(int start, int end) {
    return text.subSequence(start, end);
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return text;
  }
}
