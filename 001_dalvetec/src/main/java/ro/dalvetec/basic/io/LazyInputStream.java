package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An InputStream that internally wraps an input stream obtained
 * from an URL. The URL stream is opened lazy when some operation
 * on this stream is performed.
 */
public class LazyInputStream extends InputStream {
  /**
   * The wrapped URL.
   */
  private final URL wrapped;
  /**
   * The wrapped IS.
   */
  private InputStream wrappedIS;
  /**
   * Exception thrown while opening the wrapped IS.
   */
  private IOException wrappedIO;
  
  /**
   * Constructor.
   * 
   * @param wrapped The wrapped URL.
   */
  public LazyInputStream(URL wrapped) {
    // Nothing is opened here. The URL stream opens on the first read, skip, available, mark or
    // reset, and close never opens it.
    this.wrapped = wrapped;
  }

  @Override
  public int read() throws IOException {
    assureOpened();
    return wrappedIS.read();
  }
  
  @Override
  public int read(byte[] b) throws IOException {
    assureOpened();
    return wrappedIS.read(b);
  }
  
  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    assureOpened();
    return wrappedIS.read(b, off, len);
  }
  
  @Override
  public void close() throws IOException {
    if (wrappedIS != null) {
      wrappedIS.close();
    }
    super.close();
  }
  
  @Override
  public long skip(long n) throws IOException {
    assureOpened();
    return wrappedIS.skip(n);
  }
  
  @Override
  public int available() throws IOException {
    assureOpened();
    return wrappedIS.available();
  }
  
  @Override
  public boolean markSupported() {
    // mark and markSupported cannot throw IOException, so an opening failure is stored and every
    // later operation rethrows it. Failures in the other methods are not stored, so the next call
    // tries to open again.
    try {
      assureOpened();
    } catch (IOException e) {
      wrappedIO = e;
    }
    if (wrappedIS != null) {
      return wrappedIS.markSupported();
    } else {
      return super.markSupported();
    }
  }
  
  @Override
  public synchronized void reset() throws IOException {
    assureOpened();
    wrappedIS.reset();
  }
  
  @Override
  public synchronized void mark(int readlimit) {
    try {
      assureOpened();
    } catch (IOException e) {
      wrappedIO = e;
    }
    if (wrappedIS != null) {
      wrappedIS.mark(readlimit);
    } else {
      super.mark(readlimit);
    }
  }
  
  /**
   * Opens the internal input stream if it is not yet opened.
   * 
   * @throws IOException When opening the inner input stream.
   */
  private void assureOpened() throws IOException {
    if (wrappedIO != null) {
      throw wrappedIO;
    }
    if (wrappedIS == null) {
      wrappedIS = wrapped.openStream();
    }
  }
}
