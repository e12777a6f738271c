package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The key scope set.
 */
public interface KeyScopeSet {
  /**
   * Gets the scope type.
   */
  Object getScopeType();
}
