package ro.dalvetec.exml.editor;

/**
 * The editor page listener.
 */
public interface EditorPageListener<T> {
}
