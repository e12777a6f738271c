package ro.dalvetec.exml.editor.resource;

/**
 * Editor entry.
 */
public interface EditorEntry {}
