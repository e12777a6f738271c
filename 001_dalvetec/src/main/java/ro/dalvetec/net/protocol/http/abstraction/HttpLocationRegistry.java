package ro.dalvetec.net.protocol.http.abstraction;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the HTTP locations (scheme, host and port) the user's documents come from, so that
 * connections to them are trusted like the documents.
 */
public final class HttpLocationRegistry {

  /** The registered locations, as "scheme://host:port". */
  private static final Set<String> LOCATIONS = ConcurrentHashMap.newKeySet();

  /**
   * Utility class.
   */
  private HttpLocationRegistry() {
  }

  /**
   * @param url A URL on the location.
   */
  public static void registerLocation(URL url) {
    LOCATIONS.add(key(url));
  }

  /**
   * @param url A URL.
   * @return <code>true</code> if it is on a registered location.
   */
  public static boolean isRegistered(URL url) {
    return LOCATIONS.contains(key(url));
  }

  /**
   * @param url A URL.
   * @return Its location.
   */
  private static String key(URL url) {
    int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
    return url.getProtocol() + "://" + url.getHost().toLowerCase(java.util.Locale.ENGLISH) + ":" + port;
  }
}
