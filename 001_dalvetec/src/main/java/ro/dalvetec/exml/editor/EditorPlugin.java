package ro.dalvetec.exml.editor;

/**
 * The editor plugin.
 */
public interface EditorPlugin {
}
