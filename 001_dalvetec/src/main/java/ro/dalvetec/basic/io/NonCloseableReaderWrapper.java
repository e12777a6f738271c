package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader that creates its wrapped reader only when a read request is received.
 * <p>
 * Rewinding or closing closes the current wrapped reader, so the next read
 * request creates a new one.
 * </p>
 * 
 */
public abstract class NonCloseableReaderWrapper extends NonCloseableReader {
  
	/**
	 * Logger for logging.
	 */
  private static Logger logger =  LoggerFactory.getLogger(NonCloseableReaderWrapper.class.getName());
  
  /**
   * The new wrapped reader.
   */
  private Reader reader;
  
  /**
   * Constructor.
   */
  public NonCloseableReaderWrapper() {
  	// rewind is overridable and runs before subclass fields are assigned, so any override must
  	// cope with uninitialized fields. Here it only closes a still-null reader, which does nothing.
  	rewind(); 	
  }
  
  /**
   * @see java.io.Reader#read(char[], int, int)
   */
  public int read(char[] cbuf, int off, int len) throws IOException {
	  // The wrapped reader is created lazily, so after a rewind or close the next read starts on a
	  // new one.
	  if (this.reader == null) {
	  	this.reader = createWrappedReader();
	  }
	  return this.reader.read(cbuf, off, len);
  }
  
  /**
   * Create the wrapped reader.
   * 
   * @return The wrapped reader.
   * @throws IOException If it fails to create the desired reader.
   */
  public abstract Reader createWrappedReader() throws IOException;
  
  /**
   * Rewind the reader. Closes the current reader if not null and sets the 
   * current reader to null.
   */
  public void rewind() {
  	closeCurrentReader();
  }
  
  /**
   * @see java.lang.Object#finalize()
   */
  protected void finalize() throws Throwable {
  	closeCurrentReader();
  	
  	super.finalize();
  }
  
  /**
   * Close the current reader. Set the reader reference to null.
   */
  private void closeCurrentReader() {
  	if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
        if(logger.isDebugEnabled()){
          logger.debug("Cannot close the reader."+e, e);
        }
      } finally {
        // The reference is cleared even when close fails, so a failed reader is never reused.
        reader = null;
      }
    }
  }
}
