package ro.dalvetec.exml.editor.services;

/**
 * Editor factory.
 */
public interface EditorFactory {}
