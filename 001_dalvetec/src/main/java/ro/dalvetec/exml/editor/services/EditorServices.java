package ro.dalvetec.exml.editor.services;

/**
 * Editor services.
 */
public interface EditorServices {}
