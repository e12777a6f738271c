package ro.dalvetec.exml.editor.handle;

/**
 * Dita map opener.
 */
public interface DitaMapOpener {}
