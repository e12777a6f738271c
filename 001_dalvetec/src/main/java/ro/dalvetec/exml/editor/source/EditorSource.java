package ro.dalvetec.exml.editor.source;

/**
 * Editor source.
 */
public interface EditorSource {}
