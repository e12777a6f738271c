package ro.dalvetec.basic.io;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

/**
 * This class is similar with the DocumentReader but it reads directly into the serialized array
 * used by {@link javax.swing.text.GapContent}
 */
public class ContentReader extends NonCloseableReader {

  /**
   * Four kilobytes. Used to indicate that as many characters as
   * possible should be read, but the maximum possible value for
   * the returned <code>Segment</code> length is four kilobytes.
   */
  private static final int FOUR_KB = 4096;

  /**
   * The current offset.
   */
  protected int positionInDocument = 0;

  /**
   * Used when the mark method is called.
   */
  protected int mark = -1;

  /**
   * The Content this reader is going to read.
   */
  protected AbstractDocument.Content document;

  /**
   * Used for reading data.
   */
  private Segment segment;

  /**
   * The displacement in the segment from where to read the data.
   */
  private int displacementInSegment;
  
  /**
   * If true it means document is a large model.
   */
  private final boolean largeModel;
 
  /**
   * Constructs a new ContentReader.
   * 
   * @param document The Content this reader is going to read.
   * @param largeModel <code>true</code> if the content is a large model.
   */
  public ContentReader(AbstractDocument.Content document, boolean largeModel) {
    this.document = document;
    this.largeModel = largeModel;
    segment = new Segment();
    // With partial return, getChars may hand back fewer characters than requested, possibly
    // without copying.
    segment.setPartialReturn(true);
  }

  /**
   * Sets the mark.
   * 
   * @param readAheadLimit The read ahead limit.
   */
  public void mark(int readAheadLimit) {
    // positionInDocument is the end of the fetched segment, so the unread part is subtracted. E.g.
    // 4096 chars fetched from 0 with 10 read gives 4096 - (4096 - 10) = 10. readAheadLimit is
    // ignored.
    mark = positionInDocument - (segment.count - displacementInSegment);
  }

  /**
   * Returns whether the mark is supported.
   * 
   * @return - true if the mark is supported, false otherwise.
   */
  public boolean markSupported() {
    return true;
  }

  /**
   * Reads a single character.
   * <p>
   * 
   * @return The character read, or -1 if the end of the stream has been
   *         reached.
   */
  public int read() {
    // Fetches only when the segment is used up; -1 means end of content or a bad location.
    int len = readInSegment(FOUR_KB);

    if (len != -1) {
      displacementInSegment++;
      // The index is taken after the increment, hence the -1.
      return (int) segment.array[segment.offset + displacementInSegment - 1];
    } else {
      return -1;
    }
  }

  /**
   * Sets the readed data in the segment.
   * 
   * @param length The length of the data to be readed.
   * @return The length of the readed data.
   */
  private int readInSegment(int length) {
    // Fetches only when every buffered character is consumed; otherwise reports what is left
    // without moving positionInDocument.
    if (displacementInSegment >= segment.count) {
      if (positionInDocument < getLength()) {
        if (positionInDocument + length > getLength()) {
          // Clamps to the end, e.g. position 8000 of length 10000 fetches 2000 rather than 4096.
          length = getLength() - positionInDocument;
        }
        try {
          // Reset before getChars so reading restarts at the front of the new segment.
          displacementInSegment = 0;
          document.getChars(positionInDocument, length, segment);
          // Advances by what was actually returned, which partial return may make smaller than
          // length.
          positionInDocument += segment.count;
          return segment.count;
        } catch (BadLocationException x) {
          return -1;
        }
      } else {
        return -1;
      }
    } else {
      //return the available data from the segment
      return segment.count - displacementInSegment;
    }
  }

  /**
   * Reads an array of characters.
   * 
   * @param cbuf The array to store the characters readed.
   * @return The length of the data readed.
   */
  public int read(char[] cbuf) {
    return read(cbuf, 0, cbuf.length);
  }

  /**
   * This method reads up to <code>len</code> characters of data from this
   * stream into an array of characters.
   * 
   * @param cbuf The array where the data is read.
   * @param off The offset to read the data.
   * @param len The length of the data to be read.
   * @return The number of characters actually read or -1 if the end of the
   *         stream is reached.
   */
  public int read(char[] cbuf, int off, int len) {
    if (off + len > cbuf.length) {
      // Clamps len to the room left in cbuf after off.
      len = cbuf.length - off;
    }
    // Asks the content for at most len, though an already filled segment may hold more; the copy
    // below takes the smaller.
    int toReturn = readInSegment(len);

    if (toReturn != -1) {
      //compute the length of the data to be read
      toReturn = Math.min(len, toReturn);
      //copy the data from the segment to the specified array
      System.arraycopy(segment.array, segment.offset + displacementInSegment, cbuf, off, toReturn);
      displacementInSegment += toReturn;
    }
    return toReturn;
  }

  /**
   * This method returns <code>true</code>. The buffer is always ready. 
   * 
   * @return <code>true</code>
   */
  public boolean ready() {
    return true;
  }

  /**
   * Corresponds with <code>java.io.StringReader.reset</code> methods.
   */
  public void reset() {
    //mark the start
    if (mark == -1) {
      // With no mark, reset goes back to the start, like StringReader.
      positionInDocument = 0;
    } else {
      positionInDocument = mark;
    }

    mark = -1;
    // Marking the segment as consumed makes the next read fetch from the new position.
    displacementInSegment = segment.count;
  }

  /**
   * This method discard <code>charCount</code> characters of data.
   * 
   * @param charCount The number of characters to be discarded.
   * @return The number of characters actually discarded.
   */
  public long skip(long charCount) {
    //check if the data is available in the segment
    if (displacementInSegment + charCount < segment.count) {
      displacementInSegment += charCount;
      return charCount;
    } else {
      int remainedSegmentLen = segment.count - displacementInSegment;
      // Characters still to skip beyond the buffered ones.
      int len = (int) (charCount - remainedSegmentLen);
      displacementInSegment = segment.count;
      //read the data into the segment
      int readLen = len == 0 ? 0 : readInSegment(len);

      // Returns fewer than charCount when the content ends or the fetch comes back short.
      if (readLen != -1) {
        displacementInSegment += readLen;
        return remainedSegmentLen + readLen;
      } else {
        return remainedSegmentLen;
      }
    }
  }

  /**
   * Moves the reading position to the given offset in the content. An offset
   * past the end moves the position to the end.
   * 
   * @param offset The new reading offset.
   */
  public void seek(int offset) {
    // positionInDocument is the end of the fetched segment, so offsets up to segment.count behind
    // it are served from the buffer.
    if (positionInDocument > 0 && offset <= positionInDocument && positionInDocument - offset <= segment.count) {
      //the data is available into the segment
      displacementInSegment = segment.count - (positionInDocument - offset);
    } else {
      // Otherwise the buffer is dropped and the next read fetches from the clamped offset.
      displacementInSegment = segment.count;

      if (offset <= getLength()) {
        positionInDocument = offset;
      } else {
        positionInDocument = getLength();
      }
    }
  }

  /**
   * Gets the document's length.
   * 
   * @return The document's length.
   */
  public int getLength() {
    // Unless largeModel is set, the content's last character is not counted as readable text.
    return largeModel ? document.length() : document.length() - 1;
  }

  /**
   * @see ro.dalvetec.basic.io.NonCloseableReader#rewind()
   */
  public void rewind() {
    //mark the start
    positionInDocument = 0;
    // Unlike reset(), this ignores and clears any mark.
    mark = -1;
    displacementInSegment = segment.count;
  }

}
