package ro.dalvetec.exml.editor.ditamap;

/**
 * Dita map open handler.
 */
public interface DitaMapOpenHandler {}
