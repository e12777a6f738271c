package ro.dalvetec.basic.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class makes an OutputStream "breakable". The underlying output stream
 * could be closed while a writing method is blocked without throwing an
 * IOException or ClosedChannelException. Instead, the writing thread is
 * interrupted and the error recorded.
 * 
 * 
 */
public class BreakableOutputStream extends FilterOutputStream {

  private static Logger logger = LoggerFactory.getLogger(
      BreakableOutputStream.class.getName());

  /**
   * Constructs a breakable output stream.
   * 
   * @param out The output stream to be filtered.
   */
  public BreakableOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * Writes the specified byte to this output stream.
   * 
   * @param b The byte to be written.
   * 
   * @exception IOException if an I/O error occurs.
   */
  public void write(int b) throws IOException {
    try {
      // Registering first lets setPreviousOperationFailed interrupt this thread while out.write
      // blocks.
      startWrite();
      
      try {
        out.write(b);
      } catch (IOException ex) {
        // A recorded failure takes priority over the write's own exception, so callers see the
        // cause passed to setPreviousOperationFailed.
        checkException(ex);
      }
    } finally {
      // Runs even when startWrite throws, so a thread never stays registered after leaving write.
      endWrite();
    }
  }

  /**
   * Called when starting writing. The metod registers the current thread as a
   * writing thread. If an error has already occured, an IOException is thrown.
   * 
   * @throws IOException if an error has already occured.
   */
  synchronized private void startWrite() throws IOException {
    // Added before the error check so the removal in endWrite always has a matching entry.
    writingThreads.add(Thread.currentThread());
    if (logger.isDebugEnabled()) {
      logger.debug("Start write...");
    }
    
    //check if an error already occured
    checkException(null);
  }
  
  /**
   * Checks if an exception occured either before or during the writing process. 
   * If recorded, the original exception is thrown; otherwise, the received
   * exception is thrown.
   * 
   * @param ex The exception, if received by some writing method.
   *  
   * @throws IOException If an error has already occured or the received
   *  exception is not null.
   */
  private void checkException(IOException ex) throws IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("Check exception " + ex);
    }
    //check if an exception already occured
    if(previousOperationFailed){
      // Once set, every later write, flush and close fails with this same exception.
      throw exception;
    }
    
    //check the received exception
    if (ex != null) {
      throw ex;
    }
  }
  
  /**
   * The writing threads.
   */
  private List writingThreads = new ArrayList(1);
  /**
   * True if a previous operation has failed.
   */
  private boolean previousOperationFailed;
  /**
   * The occured exception.
   */
  private IOException exception;

  /**
   * Writes <code>b.length</code> bytes to this output stream.
   * 
   * @param b the data.
   * 
   * @exception IOException if an I/O error occurs.
   */
  public void write(byte[] b) throws IOException {
    try {
      startWrite();
      
      try {
        out.write(b);
      } catch (IOException ex) {
        checkException(ex);
      }
    } finally {
      endWrite();
    }
  }

  /**
   * Called when finishing writing. Unregisters the current thread as a writing
   * thread.
   * 
   */
  synchronized private void endWrite() {
    writingThreads.remove(Thread.currentThread());
  }

  /**
   * Writes <code>len</code> bytes from the specified byte array starting at
   * offset <code>off</code> to this output stream.
   * 
   * @param b the data.
   * @param off the start offset in the data.
   * @param len the number of bytes to write.
   * 
   * @exception IOException if an I/O error occurs.
   */
  public void write(byte[] b, int off, int len) throws IOException {
    try {
      startWrite();
      
      try {
        out.write(b, off, len);
      } catch (IOException ex) {
        checkException(ex);
      }
    } finally {
      endWrite();
    }
  }

  /**
   * Flushes this output stream and forces any buffered output bytes to be written out.
   * 
   * @exception IOException if an I/O error occurs.
   */
  public void flush() throws IOException {
    //check if an exception already occured
    checkException(null);
    
    // Checked before touching out, which setPreviousOperationFailed may already have closed.
    try {
      out.flush();
    } catch (IOException ex) {
      checkException(ex);
    }
  }

  /**
   * Closes this output stream and releases any system resources associated with
   * the stream.
   */
  public void close() throws IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("in close()");
    }

    //check if an error already occured
    checkException(null);
    
    // An IOException from the underlying close is only logged, so close() throws only for a
    // recorded failure.
    try {
      out.close();
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Ignoring " + e);
      }
    }
  }

  /**
   * Sets the error flag to true.
   * @param exception The exception that occured.
   */
  synchronized public void setPreviousOperationFailed(IOException exception) {
    // Flag and exception are set before out is closed, so a write that fails because of that close
    // reports this exception. The argument should be non-null, since checkException throws it as
    // is.
    previousOperationFailed = true;
    this.exception = exception;
    if (logger.isDebugEnabled()) {
      logger.debug("PreviousOperationFailed set to true. ");
    }
    //the connection was interrupted
    try {
      //close immediately so any writing operation will fail
      out.close();
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Ignoring " + e);
      }
    }
  
    if (logger.isDebugEnabled()) {
      logger.debug("errorMessage: " + this.exception.getMessage());
    }
    
    // This method holds the monitor that startWrite and endWrite need, so the list cannot change
    // during iteration.
    Iterator iter = writingThreads.iterator();
    while (iter.hasNext()) {
      Thread thread =  (Thread)iter.next();
      if (logger.isDebugEnabled()) {
        logger.debug("Interrupting the writing thread: " + thread);
      }
      //cause any thread that is blocked in a writing method to abort
      thread.interrupt();
    }
  }

}
