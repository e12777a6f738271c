package ro.dalvetec.exml.editor;

/**
 * The editor errors.
 */
public interface EditorErrors {
}
