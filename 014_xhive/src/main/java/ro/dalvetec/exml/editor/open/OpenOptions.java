package ro.dalvetec.exml.editor.open;

/**
 * Open options.
 */
public interface OpenOptions {}
