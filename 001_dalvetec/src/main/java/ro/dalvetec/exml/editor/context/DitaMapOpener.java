package ro.dalvetec.exml.editor.context;

/**
 * Dita map opener.
 */
public interface DitaMapOpener {}
