package ro.dalvetec.ecss.dita.reference.keyref.context;

/**
 * The key scope context aware.
 */
public interface KeyScopeContextAware {
}
