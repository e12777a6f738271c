package ro.dalvetec.ui;

import java.net.URL;
import java.util.List;

/**
 * Provider of URLs.
 */
public interface UrlProvider {
  /**
   * List of URLs. 
   * 
   * @return List of URLs.
   */
  public List<URL> getUrls();
}
