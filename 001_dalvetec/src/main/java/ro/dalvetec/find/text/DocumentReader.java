package ro.dalvetec.find.text;

import javax.swing.text.Document;

/**
 * Reads the text of a document up to an end offset, so that a parse can stop at the end of an edited range.
 */
public class DocumentReader extends ro.dalvetec.basic.io.DocumentReader {

  /**
   * The offset where reading ends, -1 for the end of the document.
   */
  private int endOffset = -1;

  /**
   * @param document The document to read.
   */
  public DocumentReader(Document document) {
    super(document);
  }

  /**
   * Sets where reading ends and drops the text read ahead, which may reach past it; reading starts
   * again from the start of the document, or from the offset given to a following seek.
   *
   * @param endOffset The offset where reading ends; past the end of the document, reading ends there.
   */
  public void setEndOffset(int endOffset) {
    this.endOffset = endOffset;
    rewind();
  }

  /**
   * @return The offset where reading ends.
   */
  @Override
  public int getLength() {
    int length = super.getLength();
    return endOffset >= 0 ? Math.min(endOffset, length) : length;
  }
}
