package ro.dalvetec.document;

import javax.swing.text.BadLocationException;

/**
 * Read characters in backward direction.
 */
public class BackwardCharReader {

  /**
   * Buffer with characters
   */
  private char[] buffer = null;
  
  /**
   * Size of the buffer
   */  
  private int bufferSize = 0;
  
  /**
   * Position in the document
   */  
  private int position = 0;
  
  /**
   * Index of the next character from the buffer
   */  
  private int bufferIndex = 0;
  
  /**
   * Document
   */  
  private LineDocumentBase document = null;

  /**
   * Public constructor
   * 
   * @param doc where to read the characters
   * @param pos position 
   * @param bSize buffer size
   */
  public BackwardCharReader(LineDocumentBase doc, int pos, int bSize) {
    this.document = doc;
    this.position = pos;

    // A start beyond the end is clamped to the document length, so the first character returned is
    // the document's last one.
    if (this.position > this.document.getLength())
      this.position = this.document.getLength();

    this.bufferSize = bSize;
    this.buffer = new char[bSize];
    // -1 marks the buffer as empty, so the first read loads a chunk.
    this.bufferIndex = -1;
  }

  /**
   * Reads and returns previous character from the document.
   * 
   * @return character from document previous position
   * 
   * @throws BadLocationException if specified position is not valid
   */
  public char previousChar() throws BadLocationException {

    // Chunks of bufferSize characters ending at position are loaded and served back to front. Near
    // the start the chunk shrinks to what remains. Example: position 10 and size 4 load offsets 6
    // to 9 and return offset 9 first.
    if (this.bufferIndex >= 0) {
      this.position--;
    } else if ((this.position - this.bufferSize) >= 0) {
      String res = this.document.getText(this.position - this.bufferSize, this.bufferSize);
      res.getChars(0, this.bufferSize, this.buffer, 0);
      this.bufferIndex = this.bufferSize - 1;
      this.position--;
    } else {
      this.bufferSize = this.position;
      String res = this.document.getText(0, this.bufferSize);
      res.getChars(0, this.bufferSize, this.buffer, 0);
      this.bufferIndex = this.bufferSize - 1;
      this.position--;
    }

    return buffer[this.bufferIndex--];
  }

  /**
   * Checks if there are more characters before.
   * 
   * @return true if there are more characters before
   */
  public boolean hasMore() {
    // position is the offset just after the next character to return.
    if (this.position > 0) return true; else return false;
  }
}
