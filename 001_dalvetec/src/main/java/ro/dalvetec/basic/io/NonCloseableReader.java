package ro.dalvetec.basic.io;

import java.io.Reader;

/**
 * A reader whose close method rewinds it instead of closing it.
 * 
 */
public abstract class NonCloseableReader extends Reader {

  /**
   * Rewind the reader.
   */
  public abstract void rewind();
  /**
   * @see java.io.Reader#close()
   */
  public void close() {
    //Throw the reader to the first character
  	this.rewind();
  }
}
