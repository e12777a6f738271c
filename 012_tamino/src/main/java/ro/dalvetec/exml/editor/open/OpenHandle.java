package ro.dalvetec.exml.editor.open;

/**
 * Open handle.
 */
public interface OpenHandle {}
