package ro.dalvetec.ecss.dom.text;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;

import ro.dalvetec.ecss.extensions.api.Content;

/**
 * The document content kept in a gap buffer of characters. The positions it creates move with
 * the edits: an insertion at or before a position shifts it, a removal that covers it brings it to
 * the start of the removed range.
 */
public class ContentBuffer extends GapBuffer implements Content {

  /**
   * The positions handed out, weakly held so that dropped nodes release theirs.
   */
  private final List<WeakReference<OffsetPosition>> positions = new ArrayList<>();

  /**
   * An empty buffer.
   */
  public ContentBuffer() {
    super(10);
  }

  /**
   * @see ro.dalvetec.ecss.dom.text.GapBuffer#newArray(int)
   */
  @Override
  protected Object newArray(int size) {
    return new char[size];
  }

  /**
   * @see ro.dalvetec.ecss.dom.text.GapBuffer#capacity()
   */
  @Override
  protected int capacity() {
    return ((char[]) getArray()).length;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.Content#getLength()
   */
  @Override
  public int getLength() {
    return capacity() - (getGapEnd() - getGapStart());
  }

  /**
   * Checks a range.
   */
  private void check(int offset, int length) throws BadLocationException {
    if (offset < 0 || length < 0 || offset + length > getLength()) {
      throw new BadLocationException("Invalid range " + offset + ", " + length, offset);
    }
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.Content#createPosition(int)
   */
  @Override
  public synchronized Position createPosition(int offset) throws BadLocationException {
    check(offset, 0);
    OffsetPosition position = new OffsetPosition(offset);
    positions.add(new WeakReference<>(position));
    return position;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.Content#getString(int, int)
   */
  @Override
  public String getString(int offset, int length) throws BadLocationException {
    Segment segment = new Segment();
    getChars(offset, length, segment);
    return segment.toString();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.Content#getChars(int, int, javax.swing.text.Segment)
   */
  @Override
  public void getChars(int offset, int length, Segment segment) throws BadLocationException {
    check(offset, length);
    char[] array = (char[]) getArray();
    int end = offset + length;
    if (end <= getGapStart()) {
      segment.array = array;
      segment.offset = offset;
    } else if (offset >= getGapStart()) {
      segment.array = array;
      segment.offset = offset + getGapEnd() - getGapStart();
    } else if (segment.isPartialReturn()) {
      // Only the part before the gap.
      segment.array = array;
      segment.offset = offset;
      segment.count = getGapStart() - offset;
      return;
    } else {
      char[] copy = new char[length];
      int before = getGapStart() - offset;
      System.arraycopy(array, offset, copy, 0, before);
      System.arraycopy(array, getGapEnd(), copy, before, length - before);
      segment.array = copy;
      segment.offset = 0;
    }
    segment.count = length;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.Content#insertChars(int, char[], int, int)
   */
  @Override
  public synchronized void insertChars(int offset, char[] chars, int start, int length)
      throws BadLocationException {
    check(offset, 0);
    copyRange(offset, 0, chars, start, length);
    for (Iterator<WeakReference<OffsetPosition>> it = positions.iterator(); it.hasNext();) {
      OffsetPosition position = it.next().get();
      if (position == null) {
        it.remove();
      } else if (position.getOffset() >= offset) {
        position.setOffset(position.getOffset() + length);
      }
    }
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.Content#remove(int, int)
   */
  @Override
  public synchronized void remove(int offset, int length) throws BadLocationException {
    check(offset, length);
    copyRange(offset, length, null, 0, 0);
    for (Iterator<WeakReference<OffsetPosition>> it = positions.iterator(); it.hasNext();) {
      OffsetPosition position = it.next().get();
      if (position == null) {
        it.remove();
      } else if (position.getOffset() >= offset + length) {
        position.setOffset(position.getOffset() - length);
      } else if (position.getOffset() > offset) {
        position.setOffset(offset);
      }
    }
  }
}
