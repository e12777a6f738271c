package ro.dalvetec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;

import ro.dalvetec.basic.xml.encoding.EncodingChooser;

/**
 * Reader over a resource that reports how much of it was read, and that stops reading when the
 * progress callback it hands out is canceled.
 */
public abstract class AbstractUrlReader extends EncodingUrlReader {

  /**
   * <code>true</code> once the reading was canceled.
   */
  private volatile boolean canceled;

  /**
   * Canceling it stops the reading.
   */
  private final ProgressCallback callback = new ProgressCallback() {
    @Override
    public void onCancel() {
      canceled = true;
    }
  };

  /**
   * Constructor.
   *
   * @param url The resource.
   * @param encodingChooser Asks the user for an encoding the detector cannot map, may be <code>null</code>.
   */
  protected AbstractUrlReader(URL url, EncodingChooser encodingChooser) {
    super(url, encodingChooser);
  }

  /**
   * Told how much of the resource was read.
   *
   * @param workingResource The resource.
   * @param progressInPercentage How much was read, in percents.
   * @param callback Canceling it stops the reading.
   */
  protected abstract void onProgress(URL workingResource, int progressInPercentage, ProgressCallback callback);

  @Override
  protected InputStream wrap(InputStream in, long length) {
    return new ProgressInputStream(in, length, p -> onProgress(url, p, callback));
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    if (canceled) {
      throw new InterruptedIOException("Reading " + url + " was canceled.");
    }
    return super.read(cbuf, off, len);
  }
}
