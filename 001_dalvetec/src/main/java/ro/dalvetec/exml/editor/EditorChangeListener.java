package ro.dalvetec.exml.editor;

/**
 * The editor change listener.
 */
public interface EditorChangeListener {
}
