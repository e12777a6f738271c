package ro.dalvetec.exml.editor.status;

/**
 * Editor status listener.
 */
public interface EditorStatusListener {}
