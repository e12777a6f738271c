package ro.dalvetec.ecss.webapp.attributes;

import java.net.URL;

/**
 * The element url resolver.
 */
public class ElementUrlResolver implements UrlResolver {
  /**
   * Resolve.
   */
  public URL resolve(String url) {
    return null;
  }
}
