package ro.dalvetec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Reader over a resource, decoded with the encoding the encoding detector finds for it. The
 * resource is opened on the first read, or by {@link #open()}. Closing (rewinding) it closes the
 * resource; the next read opens it again from its first character.
 */
public class EncodingUrlReader extends NonCloseableReader {

  /**
   * The resource.
   */
  protected final URL url;

  /**
   * Asks the user for an encoding the detector cannot map, may be <code>null</code>.
   */
  private final EncodingChooser encodingChooser;

  /**
   * The reader, once open.
   */
  private Reader reader;

  /**
   * The connection, once open.
   */
  private URLConnection connection;

  /**
   * Constructor.
   *
   * @param url The resource.
   * @param encodingChooser Asks the user for an encoding the detector cannot map, may be <code>null</code>.
   */
  public EncodingUrlReader(URL url, EncodingChooser encodingChooser) {
    this.url = url;
    this.encodingChooser = encodingChooser;
  }

  /**
   * Opens the resource, if not open yet.
   *
   * @throws IOException If it cannot be opened.
   */
  public void open() throws IOException {
    if (reader == null) {
      connection = URLUtil.openConnection(url);
      InputStream in = wrap(connection.getInputStream(), connection.getContentLengthLong());
      // The fourth argument is the encoding expected, so the charset of the content type, if any.
      EncodingDetectorInterface detector = EncodingDetector.getInstance();
      reader = detector.createReader(in, url.toString(), encodingChooser,
          detector.getJavaEncodingFromContentType(connection.getContentType()), null);
    }
  }

  /**
   * Lets subclasses watch the bytes read.
   *
   * @param in The stream of the resource.
   * @param length Its length, -1 if not known.
   * @return The stream to decode.
   */
  protected InputStream wrap(InputStream in, long length) {
    return in;
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    open();
    return reader.read(cbuf, off, len);
  }

  /**
   * Closes the resource, so that the next read starts again from its first character.
   */
  @Override
  public void rewind() {
    if (reader != null) {
      try {
        reader.close();
      } catch (IOException e) {
        // Closed all the same: the next read opens a new connection.
      }
      URLUtil.disconnect(connection);
      reader = null;
      connection = null;
    }
  }
}
