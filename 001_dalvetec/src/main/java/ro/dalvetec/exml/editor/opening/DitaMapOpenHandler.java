package ro.dalvetec.exml.editor.opening;

/**
 * Dita map open handler.
 */
public interface DitaMapOpenHandler {}
