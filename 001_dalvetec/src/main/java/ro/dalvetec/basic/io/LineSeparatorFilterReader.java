package ro.dalvetec.basic.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that filter the Line Separator form a Reader
 */
public class LineSeparatorFilterReader extends FilterReader {
	/**
	 * Logger
	 */
  private static Logger logger =  LoggerFactory.getLogger(LineSeparatorFilterReader.class.getName());
  
  /**
   * Debug enabled  
   */
  private static final boolean DEBUG_ENABLED = logger.isDebugEnabled();

  /**
   * Default buffer size
   */
  private static final int BUFFER_SIZE = 4096;

  /**
   * Temporary array used for reading one character from the wrapped Reader.
   */
  private char[] singleChar = new char[1];

  /**
   * The internal buffer saving the informations from the input file
   */
  private char[] internalBuffer = null;

  /**
   * The position from witch we will read the next characters
   */
  private int bufferPosition = -1;
  
  /**
   * Last read count
   */
  private int lastReadCount;

  /**
   * The new EOL to be used.
   */
  private char[] newEOL;
  
  /**
   * Indicates if a CR read as the last character was held back to be
   * placed first in the next internal buffer
   */
  private boolean skipCRInLastTime;
  
  /**
   * Buffer size
   */
  private final int bufferSize;

  /**
   * Constructor.
   * 
   * @param wrappedReader The wrapped reader.
   * @param newEOL The End Of Line that will replace the existing ones.
   * @param bufferSize   Internal buffer size.
   */
  public LineSeparatorFilterReader(Reader wrappedReader, char[] newEOL, int bufferSize) {
    super(wrappedReader);
    
    this.newEOL = newEOL;
    this.bufferSize = bufferSize; 
    // Setting bufferPosition above lastReadCount makes the available count negative, so the first
    // read fills the buffer.
    internalBuffer = new char[bufferSize];
    // Will enter in the readInBuffer method
    bufferPosition = bufferSize;
    lastReadCount = 0;
  }
  
  /**
   * Constructor. The default buffer size will be used.
   * 
   * @param wrappedReader The wrapped reader.
   * @param newEOL The End Of Line that will replace the existing ones.
   */
  public LineSeparatorFilterReader(Reader wrappedReader, char[] newEOL) {     
    this(wrappedReader, newEOL, BUFFER_SIZE);
  }

  /**
   * @see java.io.FilterReader#read()
   */
  public int read() throws IOException {
  	// Delegates to the array read, so a single char goes through the same conversion.
  	int count;
  	do {
  		count = read(singleChar, 0, 1);
  	} while (count == 0);
  	if (count != -1) {
  		return singleChar[0];
  	} else {
  		return -1;
  	}
  }
  
  /**
   * @see java.io.FilterReader#read(char[])
   */
  public int read(char[] cbuf) throws IOException {
  	return read(cbuf, 0, cbuf.length);
  }

  /**
   * @see java.io.FilterReader#skip(long)
   */
  public long skip(long n) throws IOException {
    if (n < 0L) {
      throw new IllegalArgumentException("skip value is negative");
    }
    char[] skipBuffer = new char[(int) Math.min(n, bufferSize)];
    long remaining = n;
    while (remaining > 0) {
      int count = read(skipBuffer, 0, (int) Math.min(remaining, skipBuffer.length));
      if (count == -1) {
        break;
      }
      remaining -= count;
    }
    return n - remaining;
  }

  /**
   * @see java.io.FilterReader#ready()
   */
  public boolean ready() throws IOException {
    return (lastReadCount - bufferPosition) > 0 || in.ready();
  }

  /**
   * @see java.io.FilterReader#markSupported()
   */
  public boolean markSupported() {
    return false;
  }

  /**
   * @see java.io.FilterReader#mark(int)
   */
  public void mark(int readAheadLimit) throws IOException {
    throw new IOException("mark() not supported");
  }

  /**
   * @see java.io.FilterReader#reset()
   */
  public void reset() throws IOException {
    throw new IOException("reset() not supported");
  }
  
  /**
   * @see java.io.FilterReader#read(char[], int, int)
   */
  public int read(char[] cbuf, int off, int len) throws IOException {
    int toRet = -1;

    int availableCharsInInternalBuffer = lastReadCount - bufferPosition;
    if (DEBUG_ENABLED) {
      logger.debug("availableCharsInInternalBuffer " + availableCharsInInternalBuffer);
    }
    // A fresh array is allocated on each refill because an earlier EOL expansion may have grown
    // the buffer by 500 chars.
    if (availableCharsInInternalBuffer <= 0) {
      // The internal buffer is empty
      
      // Reset buffer size if buffer size was increased in order to store new EOL chars
      internalBuffer = new char[bufferSize];
      
      // Read data in buffer
      readInBuffer();
      availableCharsInInternalBuffer = lastReadCount - bufferPosition;
      if (DEBUG_ENABLED) {
        logger.debug("availableCharsInInternalBuffer after read in buffer " + availableCharsInInternalBuffer);
      }
    }


    // Returns at most what is already buffered, without refilling, so a read can return fewer than
    // len chars. A read of 0 from the wrapped reader returns 0. At EOF lastReadCount is -1 and
    // bufferPosition is 0, so -1 is returned.
    if (availableCharsInInternalBuffer > 0) {
      if (len <= availableCharsInInternalBuffer) {
        // We have enough data in buffer
        System.arraycopy(internalBuffer, bufferPosition, cbuf, off, len);
        bufferPosition += len;
        toRet = len;
      } else {
        // Do a partial read
        System.arraycopy(internalBuffer, bufferPosition, cbuf, off, availableCharsInInternalBuffer);
        bufferPosition += availableCharsInInternalBuffer;
        toRet = availableCharsInInternalBuffer;
      }
    } else if (availableCharsInInternalBuffer == 0) {
      // There was nothing in the original reader
      toRet = 0;
    } else {
      // The "available char count" for the buffer is negative
      // the end of file was reached
      if (DEBUG_ENABLED) {
        logger.debug("EOF");
      }
    }

    return toRet;    
  }
  
  /**
   * Read data in the internal buffer.
   * 
   * @throws IOException
   */
  private void readInBuffer() throws IOException {
    if (DEBUG_ENABLED) {
      logger.debug("Read in buffer");
    }
    int readCount = -1;
    // A CR held back from the previous fill goes to index 0 and new data is read after it, so a
    // CR/LF split across two reads is still seen as one separator. At EOF the CR alone is kept as
    // a one-char buffer.
    if (skipCRInLastTime) {
      // The CR will be the first character in the new internal buffer
      // So the in buffer data will be shifted by one position       
      readCount = in.read(internalBuffer, 1, internalBuffer.length - 1);
      lastReadCount = readCount;
      internalBuffer[0] = '\r';
      if (lastReadCount == -1) {
        // EOF reached. There is only one character in buffer = CR
        lastReadCount = 1;
      } else {
        lastReadCount ++;
      }
      
      skipCRInLastTime = false;      
    } else {
      lastReadCount = in.read(internalBuffer, 0, internalBuffer.length);
      readCount = lastReadCount;
    }
    
    int idx = 0;
    while (idx < lastReadCount) {
      if ((internalBuffer[idx] != '\r') && (internalBuffer[idx] != '\n')) {
        idx ++;
        // Not a line separator
        continue;
      }
      
      char[] fileEOL = new char[1];
      fileEOL[0] = internalBuffer[idx];
      
      // A CR at the end of the buffer is held back while more input may follow. Once the wrapped
      // reader has hit EOF, it is converted as a lone CR.
      if (internalBuffer[idx] == '\r') {
        // We met a CR
        if ((idx + 1) < lastReadCount) {
          if (internalBuffer[idx + 1] == '\n') {
            // CR/LF
            fileEOL = new char[] {'\r', '\n'};            
          }
        } else {
          // We met a CR as the last character in buffer, if there are other data in the input stream 
          // we don't know if it is a CR or a CR/LF
          if (readCount != -1) {
            // Remove the CR from the internal buffer
            -- lastReadCount;
            // Skip the CR character in the next iteration
            // The current one becomes the first character in the internal buffer
            skipCRInLastTime = true;
            break;
          }
        }
      }
            
      boolean sameSeparator = verifyCharArrayEquals(fileEOL, newEOL);
      if (!sameSeparator) {
        // The EOL from file is different so we must
        // use an array copy to replace the EOL characters
        int eolSizeDiff = fileEOL.length - newEOL.length;
        // Shrinking shifts the tail left over the extra chars. With newEOL "\n", "a\r\nb" becomes
        // "a\nb" and lastReadCount goes from 4 to 3.
        if (fileEOL.length > newEOL.length) {
          System.arraycopy(internalBuffer, idx + fileEOL.length, internalBuffer, idx + newEOL.length, lastReadCount - idx - fileEOL.length);
          System.arraycopy(newEOL, 0, internalBuffer, idx, newEOL.length);
          lastReadCount -= eolSizeDiff;          
        } else if (fileEOL.length < newEOL.length){
          // eolSizeDiff is negative here, so this checks whether the grown content still fits, and
          // the tail is then shifted right to make room. Converting LF to CR/LF adds one char per
          // separator.
          if (lastReadCount - eolSizeDiff > internalBuffer.length) {
            char[] tmpBuffer = new char[internalBuffer.length + 500];
            System.arraycopy(internalBuffer, 0, tmpBuffer, 0, internalBuffer.length);
            internalBuffer = tmpBuffer;
          }
          System.arraycopy(internalBuffer, idx + fileEOL.length, internalBuffer, idx + newEOL.length, lastReadCount - idx - fileEOL.length);
          System.arraycopy(newEOL, 0, internalBuffer, idx, newEOL.length);
          lastReadCount -= eolSizeDiff;
        } else {
          // The same length for EOL but a different sequence
          System.arraycopy(newEOL, 0, internalBuffer, idx, newEOL.length);
        }
        // Moves idx past the written EOL so its chars are not examined again.
        idx += newEOL.length;
      } else {        
        idx += fileEOL.length;
      }
    }
            
    // The next read takes data from the start of the refilled buffer.
    bufferPosition = 0;
  }
  

  /**
   * Verify if two chars arrays are equal in length and content.
   * 
   * @param first     First array
   * @param second    Second array
   * 
   * @return  <code>true</code> if the arrays are equal.
   */
  private boolean verifyCharArrayEquals(char[] first, char[] second) {
    boolean equals = first.length == second.length;

    if (equals) {
      for (int i = 0; i < first.length; i++) {
        if (first[i] != second[i]) {
          equals = false;
          break;
        }
      }
    }
    
    return equals;
  }


}
