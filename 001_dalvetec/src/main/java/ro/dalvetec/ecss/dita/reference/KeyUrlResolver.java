package ro.dalvetec.ecss.dita.reference;

import java.net.URL;

/**
 * The key url resolver.
 */
public interface KeyUrlResolver {
  /**
   * Resolve key url.
   */
  URL resolveKeyUrl(String keyValue);

  /**
   * Make relative path.
   */
  String makeRelativePath(URL location);
}
