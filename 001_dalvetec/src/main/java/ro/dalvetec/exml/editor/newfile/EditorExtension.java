package ro.dalvetec.exml.editor.newfile;

/**
 * Editor extension.
 */
public interface EditorExtension {}
