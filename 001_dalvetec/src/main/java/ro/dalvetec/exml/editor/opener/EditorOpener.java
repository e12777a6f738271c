package ro.dalvetec.exml.editor.opener;

/**
 * Editor opener.
 */
public interface EditorOpener {}
