package ro.dalvetec.ecss.webapp.attributes;

import java.net.URL;

/**
 * The url resolver.
 */
public interface UrlResolver {
  /**
   * Resolve.
   */
  URL resolve(String url);
}
