package ro.dalvetec.ecss.dita.reference.keyref;

import java.net.URL;

/**
 * The keys manager.
 */
public class KeysManager {
  /**
   * Gets the key space.
   */
  public Object getKeySpace() {
    return null;
  }

  /**
   * Gets the keys context url.
   */
  public URL getKeysContextURL() {
    return null;
  }
}
