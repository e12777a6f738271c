package ro.dalvetec.exml.editor;

/**
 * The editor actions.
 */
public class EditorActions {
}
