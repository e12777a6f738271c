package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.KeyrefKeysManager;

/**
 * The dita context.
 */
public class DitaContext {
  /**
   * Gets the instance.
   */
  public static KeyrefKeysManager getInstance() {
    return null;
  }
}
