package ro.dalvetec.exml.validate.scanners;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The dita check cache.
 */
public class DitaCheckCache {
  /** The shared instance. */
  private static DitaCheckCache instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized DitaCheckCache getInstance() {
    if (instance == null) {
      instance = new DitaCheckCache();
    }
    return instance;
  }
  /**
   * Reset.
   */
  public void reset() {
    // W6 TODO
  }

  /**
   * For url.
   * @param text The text.
   * @return The for url.
   */
  public Object forUrl(String text) { /*W6?*/
    // W6 TODO
    return null;
  }

  /**
   * Resolve key refs.
   * @param keyrefs The keyrefs.
   * @param idrefs The idrefs.
   * @return The resolve key refs.
   */
  public Object resolveKeyRefs(LinkedHashMap keyrefs, HashMap idrefs) { /*W6?*/
    // W6 TODO
    return null;
  }
}
