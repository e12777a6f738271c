package ro.dalvetec.exml.editor;

/**
 * The editor file types.
 */
public interface EditorFileTypes {
}
