package ro.dalvetec.exml.editor.open;

/**
 * Editor opener.
 */
public interface EditorOpener {}
