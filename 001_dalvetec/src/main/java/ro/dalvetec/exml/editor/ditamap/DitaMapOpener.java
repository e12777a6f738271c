package ro.dalvetec.exml.editor.ditamap;

/**
 * Dita map opener.
 */
public interface DitaMapOpener {}
