package ro.dalvetec.exml.editor;

/**
 * The editor page host.
 */
public interface EditorPageHost {
}
