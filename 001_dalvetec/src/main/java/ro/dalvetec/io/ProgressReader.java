package ro.dalvetec.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;

/**
 * Reader that tells a progress tracker how many characters were read, and stops when the tracker
 * is canceled.
 */
public class ProgressReader extends FilterReader {

  /**
   * Told about the progress, may be <code>null</code>.
   */
  private ProgressTrackerInterface tracker;

  /**
   * The characters read so far.
   */
  private int count;

  /**
   * Constructor.
   *
   * @param in The wrapped reader.
   */
  public ProgressReader(Reader in) {
    super(in);
  }

  /**
   * @param tracker Told about the progress, may be <code>null</code>.
   */
  public void setProgressTracker(ProgressTrackerInterface tracker) {
    this.tracker = tracker;
  }

  @Override
  public int read() throws IOException {
    char[] one = new char[1];
    return read(one, 0, 1) == -1 ? -1 : one[0];
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    if (tracker != null && tracker.isCanceled()) {
      throw new InterruptedIOException("Canceled by the user.");
    }
    int n = super.read(cbuf, off, len);
    if (n > 0 && tracker != null) {
      count += n;
      tracker.change(new ProgressEvent(count));
    }
    return n;
  }
}
