package ro.dalvetec.exml.editor.open;

/**
 * Dita map opener.
 */
public interface DitaMapOpener {}
