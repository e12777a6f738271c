package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeysManager;

/**
 * Gives the keys manager of the key scope the current thread resolves keys in.
 */
public class KeysManagerAccess {
  /**
   * @return The keys manager over the current key resolver (see {@link KeyRefContext}), or
   *         <code>null</code> when keys are not resolved now.
   */
  public static KeysManager getKeysManager() {
    KeyScopeProvider resolver = KeyRefContext.getResolver();
    return resolver != null ? new KeysManager(resolver) : null;
  }
}
