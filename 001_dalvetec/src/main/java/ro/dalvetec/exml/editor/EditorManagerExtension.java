package ro.dalvetec.exml.editor;

/**
 * The editor manager extension.
 */
public interface EditorManagerExtension {
}
