package ro.dalvetec.exml.editor.input;

/**
 * Editor input.
 */
public interface EditorInput {}
