package ro.dalvetec.exml.editor.open;

/**
 * Open request.
 */
public interface OpenRequest {}
