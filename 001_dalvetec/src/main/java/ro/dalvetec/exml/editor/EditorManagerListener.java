package ro.dalvetec.exml.editor;

/**
 * The editor manager listener.
 */
public interface EditorManagerListener {
}
