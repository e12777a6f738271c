package ro.dalvetec.exml.workspace.internal.editor;

/**
 * The editor reference.
 */
public interface EditorReference {
}
