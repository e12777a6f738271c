package ro.dalvetec.ecss.component.spellcheck;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The text of a span of the document content without its markup, with the offset in the span of
 * each of its characters.
 */
public class TextOffsetMap implements CharSequence {
  /** The characters of the span that are not markup. */
  private final StringBuilder text = new StringBuilder();
  /** For each character of the text, its offset relative to the start of the span. */
  private int[] realOffsets = new int[0];

  /**
   * Reads the text of a span of the content; the markup characters (0) are left out.
   *
   * @param document The document.
   * @param start The start offset of the span.
   * @param end The end offset of the span, exclusive.
   * @throws BadLocationException The span is not inside the content.
   */
  public void build(AuthorDocumentImpl document, int start, int end) throws BadLocationException {
    text.setLength(0);
    realOffsets = new int[Math.max(0, end - start)];
    if (end > start) {
      Segment segment = new Segment();
      document.getContent().getChars(start, end - start, segment);
      for (int i = 0; i < segment.count; i++) {
        char ch = segment.array[segment.offset + i];
        if (ch != 0) {
          realOffsets[text.length()] = i;
          text.append(ch);
        }
      }
    }
  }

  /**
   * @param index The index of a character of the text.
   * @return Its offset relative to the start of the span.
   */
  public int getRealOffset(int index) {
    return realOffsets[index];
  }

  @Override
  public int length() {
    return text.length();
  }

  @Override
  public char charAt(int index) {
    return text.charAt(index);
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    return text.subSequence(start, end);
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
