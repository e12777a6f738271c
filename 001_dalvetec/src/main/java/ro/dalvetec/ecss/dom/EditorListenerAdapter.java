package ro.dalvetec.ecss.dom;

/**
 * The editor listener adapter.
 */
public interface EditorListenerAdapter {
}
