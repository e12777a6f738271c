package ro.dalvetec.exml.editor;

/**
 * The editor state actions.
 */
public interface EditorStateActions {
}
