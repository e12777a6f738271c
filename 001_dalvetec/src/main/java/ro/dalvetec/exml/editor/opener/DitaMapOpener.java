package ro.dalvetec.exml.editor.opener;

/**
 * Dita map opener.
 */
public interface DitaMapOpener {}
