package ro.dalvetec.exml.editor;

/**
 * The editor manager.
 */
public interface EditorManager<T> {
}
