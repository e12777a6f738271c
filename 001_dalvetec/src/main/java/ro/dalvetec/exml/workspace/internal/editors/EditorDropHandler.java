package ro.dalvetec.exml.workspace.internal.editors;

/**
 * The editor drop handler.
 */
public class EditorDropHandler {
}
