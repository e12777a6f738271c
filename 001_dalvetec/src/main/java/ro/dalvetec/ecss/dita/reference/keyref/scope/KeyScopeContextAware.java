package ro.dalvetec.ecss.dita.reference.keyref.scope;

/**
 * The key scope context aware.
 */
public interface KeyScopeContextAware {
  /**
   * Gets the key scope context provider.
   */
  KeyScope getKeyScopeContextProvider();
}
