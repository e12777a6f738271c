package ro.dalvetec.exml.editor;

/**
 * The editor workspace.
 */
public interface EditorWorkspace {
}
