package ro.dalvetec.ecss.component.text;

import java.util.Arrays;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The text of a range of the document without the node markers, as the tools that work on plain
 * text (such as the spell checker) read it, with the way back from its indices to the document.
 */
public class AbstractTextComponent {
  /** The text of the range, without the node markers. */
  public CharSequence textSequence = "";

  /** For each index of the text (and one past its end), the index of its char in the range. */
  private int[] rangeIndices = new int[] {0};

  /**
   * Reads the text of a range of the document.
   *
   * @param sdoc The document.
   * @param startOffset The start offset of the range.
   * @param endOffset The end offset of the range, excluded.
   */
  public void setInput(AuthorDocumentImpl sdoc, int startOffset, int endOffset) {
    String raw;
    try {
      raw = sdoc.getContent().getString(startOffset, Math.max(0, endOffset - startOffset));
    } catch (BadLocationException e) {
      raw = "";
    }
    StringBuilder text = new StringBuilder(raw.length());
    int[] indices = new int[raw.length() + 1];
    for (int i = 0; i < raw.length(); i++) {
      char ch = raw.charAt(i);
      if (ch != 0) {
        indices[text.length()] = i;
        text.append(ch);
      }
    }
    indices[text.length()] = raw.length();
    rangeIndices = Arrays.copyOf(indices, text.length() + 1);
    textSequence = text;
  }

  /**
   * @param index An index of the text.
   * @return The index of its char in the range of the document, markers counted.
   */
  public int mapOffset(int index) {
    int clamped = Math.max(0, Math.min(index, rangeIndices.length - 1));
    return rangeIndices[clamped];
  }
}
