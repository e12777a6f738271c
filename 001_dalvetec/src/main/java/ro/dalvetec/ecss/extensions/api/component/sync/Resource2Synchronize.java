package ro.dalvetec.ecss.extensions.api.component.sync;

import java.io.InputStream;
import java.net.URL;

/**
 * The resource2 synchronize.
 */
public interface Resource2Synchronize {
  /**
   * Disconect.
   */
  void disconect();

  /**
   * Gets the content length.
   */
  int getContentLength();

  /**
   * Gets the input stream.
   */
  InputStream getInputStream();

  /**
   * @return The time the resource was last modified, in milliseconds.
   */
  long getTimestamp();

  /**
   * Gets the url.
   */
  URL getURL();
}
