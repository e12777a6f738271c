package ro.dalvetec.basic.io;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * Reader responsible to read data from a document.
 */
public class DocumentReader extends NonCloseableReader {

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
   * The document this reader is going to be use.
   */
  protected Document document;

  /**
   * The segment used for reading data.
   */
  private Segment segment;

  /**
   * The displacement in the segment from where to read the data.
   */
  private int displacementInSegment;

  /**
   * Constructor.
   * 
   * @param document The document.
   */
  public DocumentReader(Document document) {
    this.document = document;
    segment = new Segment();
    // With partial return, getText may return fewer characters than asked, possibly without
    // copying.
    segment.setPartialReturn(true);
  }

  /**
   * Mark the current position.
   * 
   * @param readAheadLimit Ignored.
   */
  public void mark(int readAheadLimit) {
    // Position of the next unread character: the fetch end minus the characters still in the
    // segment.
    mark = positionInDocument - (segment.count - displacementInSegment);
  }

  /**
   * @return <code>true</code>
   */
  public boolean markSupported() {
    return true;
  }

  /**
   * @return A character from the current position.
   */
  public int read() {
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
   * Read on the given length.
   * 
   * @param length For how many chars to read.
   * @return The number of chars actually read.
   */
  private int readInSegment(int length) {
    // Fetches only when the segment is used up; otherwise reports what remains.
    if (displacementInSegment >= segment.count) {
      if (positionInDocument < getLength()) {
        if (positionInDocument + length > getLength()) {
          // Clamps at the document end, e.g. position 9000 of 10000 fetches 1000.
          length = getLength() - positionInDocument;
        }
        try {
          displacementInSegment = 0;
          document.getText(positionInDocument, length, segment);
          // Advances by what getText returned, which may be less than length.
          positionInDocument += segment.count;
          return segment.count;
        } catch (BadLocationException x) {
          return -1;
        }
      } else {
        return -1;
      }
    } else {
      return segment.count - displacementInSegment;
    }
  }

  /**
   * Read <code>cbuf.length</code> chars in a char array.
   * 
   * @param cbuf Char array were the data will be written.
   * @return The number of chars actually read or -1 if the end was reached.
   */
  public int read(char[] cbuf) {
    return read(cbuf, 0, cbuf.length);
  }

  /**
   * Read the data of a given length and offset at the specified offset.
   * 
   * @param cbuf The char array in which the data is read.
   * @param off The offset in the destination char array.
   * @param len Length of the data to be read.
   * @return The number of chars actually read
   */
  public int read(char[] cbuf, int off, int len) {
    if (off + len > cbuf.length) {
      // Clamps len to the room left in cbuf after off.
      len = cbuf.length - off;
    }
    int toReturn = readInSegment(len);
    if (toReturn != -1) {
      toReturn = Math.min(len, toReturn);
      System.arraycopy(segment.array, segment.offset + displacementInSegment, cbuf, off, toReturn);
      displacementInSegment += toReturn;
    }
    return toReturn;
  }

  /**
   * @return <code>true</code>
   */
  public boolean ready() {
    return true;
  }

  /**
   * Reset to the marked position, or to the start of the document if no mark is set.
   */
  public void reset() {
    if (mark == -1) {
      positionInDocument = 0;
    } else {
      positionInDocument = mark;
    }
    mark = -1;

    // Discards the buffer so the next read fetches from the new position.
    displacementInSegment = segment.count;
  }

  /**
   * Move forward with the given number of characters.
   * 
   * @param n Number of characters to skip.
   * @return The number of characters actually skipped.
   */
  public long skip(long n) {
    if (displacementInSegment + n < segment.count) {
      displacementInSegment += n;
      return n;
    } else {
      int remainedSegmentLen = segment.count - displacementInSegment;
      int len = (int) (n - remainedSegmentLen);
      displacementInSegment = segment.count;
      int readLen = len == 0 ? 0 : readInSegment(len);
      // May skip fewer than n when the document ends or the fetch comes back short.
      if (readLen != -1) {
        displacementInSegment += readLen;
        return remainedSegmentLen + readLen;
      } else {
        return remainedSegmentLen;
      }
    }
  }

  /**
   * Move the reading position to the given offset in the document.
   * @param n The new reading offset.
   */
  public void seek(int n) {
    // Served from the buffer when the offset lies within segment.count before the fetch end.
    if (positionInDocument > 0 && n <= positionInDocument
        && positionInDocument - n <= segment.count) {
      //the offset is inside the current segment
      displacementInSegment = segment.count - (positionInDocument - n);
    } else {
      //set the position to the specified offset
      displacementInSegment = segment.count;
      if (n <= getLength()) {
        positionInDocument = n;
      } else {
        positionInDocument = getLength();
      }
    }
  }

  /**
   * Get the length of the document.
   * 
   * @return The length of the document.
   */
  public int getLength() {
    // Document.getLength already gives the text length, so nothing is subtracted here, unlike
    // ContentReader.
    return document.getLength();
  }

  /**
   * @see ro.dalvetec.basic.io.NonCloseableReader#rewind()
   */
  public void rewind() {
    //mark the start
    positionInDocument = 0;
    // Clears any mark, unlike reset().
    mark = -1;
    displacementInSegment = segment.count;
  }
}
