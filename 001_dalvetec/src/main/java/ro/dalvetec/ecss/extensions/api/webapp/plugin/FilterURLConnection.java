package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * The filter url connection.
 */
public class FilterURLConnection {
  /** The delegate connection. */
  public URLConnection delegateConnection;

  /** The u rl connection. */
  private URLConnection uRLConnection;

  /**
   * Constructor.
   */
  public FilterURLConnection(URLConnection uRLConnection) {
    this.uRLConnection = uRLConnection;
  }

  /**
   * Constructor.
   */
  public FilterURLConnection() {
  }

  /**
   * Gets the input stream.
   */
  public InputStream getInputStream() throws IOException {
    return null;
  }

  /**
   * Gets the output stream.
   */
  public OutputStream getOutputStream() throws IOException {
    return null;
  }

  /**
   * Gets the url.
   */
  public Object getURL() {
    return null;
  }
}
