package ro.dalvetec.exml.editor.extension;

/**
 * Editor extension.
 */
public interface EditorExtension {}
