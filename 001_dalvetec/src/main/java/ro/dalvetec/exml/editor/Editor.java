package ro.dalvetec.exml.editor;

/**
 * The editor.
 */
public interface Editor<T> {
}
