package ro.dalvetec.net.protocol.convert;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the results of converting documents opened through URLs, so a document is converted
 * once until the cache is cleared.
 */
public final class ConvertCache {

  /** The converted contents, by URL. */
  private static final Map<String, byte[]> CONVERTED = new ConcurrentHashMap<>();

  /**
   * Utility class.
   */
  private ConvertCache() {
  }

  /**
   * @param url A URL.
   * @return Its converted content, <code>null</code> when there is none.
   */
  public static byte[] get(String url) {
    return CONVERTED.get(url);
  }

  /**
   * @param url A URL.
   * @param content Its converted content.
   */
  public static void put(String url, byte[] content) {
    CONVERTED.put(url, content);
  }

  /**
   * Drops all the converted contents.
   */
  public static void clear() {
    CONVERTED.clear();
  }
}
