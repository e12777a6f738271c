package ro.dalvetec.exml.editor.outline;

/**
 * A range of a document: its start offset and its length.
 */
public class OffsetInterval {
  /**
   * The start offset.
   */
  private final int offset;
  /**
   * The length.
   */
  private final int length;

  /**
   * Constructor.
   *
   * @param offset The start offset.
   * @param length The length.
   */
  public OffsetInterval(int offset, int length) {
    this.offset = offset;
    this.length = length;
  }

  /**
   * @return The start offset.
   */
  public int getOffset() {
    return offset;
  }

  /**
   * @return The length.
   */
  public int getLength() {
    return length;
  }

  /**
   * @return The start offset.
   */
  public int getStart() {
    return offset;
  }

  /**
   * @return The end offset, after the last character.
   */
  public int getEnd() {
    return offset + length;
  }
}
