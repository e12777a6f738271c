package ro.dalvetec.util;

import java.net.URL;

/**
 * A simple interface that provides an URL.
 */
public interface URLProvider {

  /**
   * Retrieves the URL.
   * 
   * @return The URL.
   */
  URL getURL();
}
