package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.KeysManager;

/**
 * The keys manager access.
 */
public class KeysManagerAccess {
  /**
   * Gets the keys manager.
   */
  public static KeysManager getKeysManager() {
    return null;
  }
}
