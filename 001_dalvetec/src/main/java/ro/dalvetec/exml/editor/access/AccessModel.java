package ro.dalvetec.exml.editor.access;

/**
 * Access model.
 */
public interface AccessModel {}
