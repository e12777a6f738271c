package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.KeyrefKeysManager;

/**
 * Gives the keys manager of the current DITA context.
 */
public class DitaContext {
  /** The keys manager: it follows the current context map. */
  private static final KeyrefKeysManager INSTANCE = new KeyrefKeysManager();

  /**
   * @return The keys manager of the current DITA context.
   */
  public static KeyrefKeysManager getInstance() {
    return INSTANCE;
  }
}
