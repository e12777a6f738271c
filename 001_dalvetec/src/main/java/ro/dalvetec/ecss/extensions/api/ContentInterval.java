package ro.dalvetec.ecss.extensions.api;

/**
 * An interval of the document content, from a start offset (inclusive) to an end offset
 * (exclusive).
 */
public class ContentInterval {
  /** The start offset, inclusive. */
  private int startOffset;

  /** The end offset, exclusive. */
  private int endOffset;

  /**
   * Constructor.
   *
   * @param startOffset The start offset, inclusive.
   * @param endOffset The end offset, exclusive.
   */
  public ContentInterval(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  /**
   * Constructor of an empty interval at offset 0.
   */
  public ContentInterval() {
  }

  /**
   * @param offset An offset.
   * @return <code>true</code> if the offset is in the interval, its end excluded.
   */
  public boolean contains(int offset) {
    return startOffset <= offset && offset < endOffset;
  }

  /**
   * @return The end offset, exclusive.
   */
  public int getEndOffset() {
    return endOffset;
  }

  /**
   * @return The number of offsets in the interval.
   */
  public int getLength() {
    return endOffset - startOffset;
  }

  /**
   * @return The start offset, inclusive.
   */
  public int getStartOffset() {
    return startOffset;
  }

  @Override
  public String toString() {
    return "[" + startOffset + ", " + endOffset + ")";
  }
}
