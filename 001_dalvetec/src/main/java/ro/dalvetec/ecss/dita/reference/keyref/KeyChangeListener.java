package ro.dalvetec.ecss.dita.reference.keyref;

/**
 * The key change listener.
 */
public interface KeyChangeListener {
}
