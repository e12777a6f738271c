package ro.dalvetec.document.fold;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * A collapsed region of a document, from its first line to its last line. It follows the edits of
 * the document, as its ends are kept as positions.
 */
public class Fold {

  /** The document. */
  private final Document document;
  /** The start of the region. */
  private final Position start;
  /** The end of the region. */
  private final Position end;

  /**
   * @param document The document.
   * @param startOffset An offset on the first line of the region.
   * @param endOffset An offset on the last line of the region.
   * @throws BadLocationException When the region is outside the document.
   */
  public Fold(Document document, int startOffset, int endOffset) throws BadLocationException {
    this.document = document;
    this.start = document.createPosition(startOffset);
    this.end = document.createPosition(endOffset);
  }

  /** @return The start offset of the region. */
  public int getStartOffset() {
    return start.getOffset();
  }

  /** @return The end offset of the region. */
  public int getEndOffset() {
    return end.getOffset();
  }

  /** @return The 0 based line where the region starts. */
  public int getStartLine() {
    return lineOf(start.getOffset());
  }

  /** @return The 0 based line where the region ends. */
  public int getEndLine() {
    return lineOf(end.getOffset());
  }

  /**
   * @param line A 0 based line.
   * @return <code>true</code> if the line is one of the region's, the first included.
   */
  public boolean containsLine(int line) {
    return line >= getStartLine() && line <= getEndLine();
  }

  /**
   * @param offset An offset of the document.
   * @return Its 0 based line.
   */
  private int lineOf(int offset) {
    Element root = document.getDefaultRootElement();
    return root.getElementIndex(offset);
  }

  @Override
  public String toString() {
    return "Fold[" + getStartLine() + ", " + getEndLine() + "]";
  }
}
