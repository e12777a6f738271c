package ro.dalvetec.ui;

import java.net.URL;

/**
 * Gives the base URL that relative locations typed in a field are resolved against.
 */
public interface UrlResolver {

  /**
   * @return The base URL, <code>null</code> when none.
   */
  URL getBaseUrl();
}
