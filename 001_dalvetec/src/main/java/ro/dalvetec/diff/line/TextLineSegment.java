package ro.dalvetec.diff.line;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.DiffTextUtil;
import ro.dalvetec.document.SegmentRange;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * A line of text from a document, used by the line diff.
 */
public class TextLineSegment implements DiffBlock {
  
  /**
   * The document.
   */
  private SyntaxDocumentBase document;
  /**
   * The offset.
   */
  private int offset;
  /**
   * The length.
   */
  private int length;
  
  /**
   * <code>true</code> if white spaces should be ignored.
   */
  private boolean ignoreWhitespaces;

  /**
   * Constructor.
   * 
   * @param document Document in current diff block is.
   * @param offset Offset where block start.
   * @param length Length of text block, in chars.
   * @param ignoreWhitespaces <code>true</code> to ignore white spaces in document wen testing equality.
   */
  public TextLineSegment(SyntaxDocumentBase document, int offset, int length, boolean ignoreWhitespaces) {
    this.offset = offset;
    this.length = length;
    this.document = document;
    this.ignoreWhitespaces = ignoreWhitespaces;
  }

  /**
   * Test if lines overlap.
   *
   * @throws BadLocationException
   */
  @Override
  public boolean overlaps(DiffBlock block) throws BadLocationException {

    // Blocks of any other type never match.
    if (!(block instanceof TextLineSegment)) {
      return false;
    }

    TextLineSegment referenceLine = (TextLineSegment)block;
    
    // Lengths must match unless white spaces are ignored.
    if (!ignoreWhitespaces && this.length != referenceLine.length) {
      return false;
    }

    // Both ranges span offset to offset + length in their own documents.
    SegmentRange r1 = new SegmentRange(document, this.offset, this.offset + this.length);
    SegmentRange r2 = new SegmentRange(referenceLine.document, referenceLine.offset,
      referenceLine.offset + referenceLine.length);
    
    // Lines differ if only one of them ends with a new line.
    boolean valid = true;
    if (r1 != null && r2 != null) {
      int l1 = r1.length();
      int l2 = r2.length();
      if (l1 > 0 && l2 > 0) {
        char v1 = r1.charAt(l1 - 1);
        char v2 = r2.charAt(l2 - 1);
        // With whitespace ignored, the lengths are not checked, so this keeps a line ending in a
        // newline from matching one that does not, e.g. "ab\n" against a final "ab".
        if ((v1 == '\n' || v2 == '\n') && v1 != v2) {
          valid = false;
        }
      }
    }
    
    return valid ? DiffTextUtil.textEquals(r1, r2, ignoreWhitespaces) : false;
  }

  /**
   * @see ro.dalvetec.diff.DiffBlock#getStartLine()
   */
  @Override
  public int getStartLine() {
    return offset;
  }
  
  /**
   * @see ro.dalvetec.diff.DiffBlock#getEndLine()
   */
  @Override
  public int getEndLine() {
    return length;
  }
}
