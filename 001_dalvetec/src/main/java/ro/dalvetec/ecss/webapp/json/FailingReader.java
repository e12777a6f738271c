package ro.dalvetec.ecss.webapp.json;

import java.io.IOException;

import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * A reader that fails by throwing an exception on read.
 */
class FailingReader extends NonCloseableReader {
  /**
   * The error to be thrown.
   */
  private final IOException error;

  /**
   * Constructor.
   * 
   * @param error Error to throw.
   */
  FailingReader(IOException error) {
    this.error = error;
  }

  
  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    // Every read throws the same stored exception, so the failure shows up on the first read and
    // not when the reader is created.
    throw error;
  }


  /**
   * Rewinding does nothing, so later reads still fail.
   */
  @Override
  public void rewind() {
   // nothing
  }
}
