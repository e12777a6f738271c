package ro.dalvetec.exml.workspace.api.images.handlers.providers;

import java.io.InputStream;
import java.net.URL;

/**
 * The image content provider.
 */
public class ImageContentProvider {
  /** The url. */
  private URL url;
  /** The input stream. */
  private InputStream inputStream;

  /**
   * Constructor.
   * @param url The url.
   * @param inputStream The input stream.
   */
  public ImageContentProvider(URL url, InputStream inputStream) {
    this.url = url;
    this.inputStream = inputStream;
  }

  /**
   * Get input stream.
   * @return The input stream.
   */
  public InputStream getInputStream() {
    return inputStream;
  }

  /**
   * Get url.
   * @return The url.
   */
  public URL getUrl() {
    return url;
  }
}
