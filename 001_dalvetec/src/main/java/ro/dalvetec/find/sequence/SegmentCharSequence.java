package ro.dalvetec.find.sequence;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

/**
 * A char sequence over the range [startOffset, endOffset) of a text source, whose characters are
 * read lazily, a block at a time, through {@link #loadChars(int, int, Segment)}. Subclasses tell
 * how to read the source and how to make sub-sequences.
 */
public abstract class SegmentCharSequence implements CharSequence {

  /**
   * The characters read at a time.
   */
  private static final int BLOCK = 4096;

  /**
   * The text source.
   */
  protected final Object source;

  /**
   * The start of the range in the source, inclusive.
   */
  protected final int startOffset;

  /**
   * The end of the range in the source, exclusive.
   */
  protected final int endOffset;

  /**
   * The block read last.
   */
  private final Segment block = new Segment();

  /**
   * The index in this sequence of the first character of the block, -1 before the first read.
   */
  private int blockStart = -1;

  /**
   * <code>true</code> once {@link #initialize()} ran.
   */
  private boolean initialized;

  /**
   * Constructor.
   *
   * @param source The text source.
   * @param startOffset The start of the range in the source, inclusive.
   * @param endOffset The end of the range in the source, exclusive.
   */
  public SegmentCharSequence(Object source, int startOffset, int endOffset) {
    this.source = source;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  /**
   * Prepares the source to be read; runs once, before the first characters are read.
   */
  public abstract void initialize();

  /**
   * @param start The start of the sub-sequence, relative to this one, inclusive.
   * @param end The end of the sub-sequence, relative to this one, exclusive.
   * @param noUseArray <code>true</code> if the sub-sequence must not share read characters.
   * @return The sub-sequence.
   */
  public abstract CharSequence createSubSequence(int start, int end, boolean noUseArray);

  /**
   * Reads characters of the source.
   *
   * @param start The offset in the source of the first character.
   * @param length The number of characters.
   * @param sb Receives the characters.
   * @throws BadLocationException When the range is not in the source.
   */
  protected abstract void loadChars(int start, int length, Segment sb) throws BadLocationException;

  @Override
  public int length() {
    return endOffset - startOffset;
  }

  @Override
  public char charAt(int index) {
    if (index < 0 || index >= length()) {
      throw new IndexOutOfBoundsException("Index " + index + " outside of: 0, " + length());
    }
    if (blockStart < 0 || index < blockStart || index >= blockStart + block.count) {
      read(index, Math.min(BLOCK, length() - index), block);
      blockStart = index;
    }
    return block.array[block.offset + index - blockStart];
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    return createSubSequence(start, end, false);
  }

  @Override
  public String toString() {
    Segment all = new Segment();
    read(0, length(), all);
    return new String(all.array, all.offset, all.count);
  }

  /**
   * Reads characters of this sequence.
   *
   * @param index The index in this sequence of the first character.
   * @param length The number of characters.
   * @param segment Receives them.
   */
  private void read(int index, int length, Segment segment) {
    if (!initialized) {
      initialize();
      initialized = true;
    }
    try {
      loadChars(startOffset + index, length, segment);
    } catch (BadLocationException e) {
      throw new IndexOutOfBoundsException(e.getMessage());
    }
  }
}
