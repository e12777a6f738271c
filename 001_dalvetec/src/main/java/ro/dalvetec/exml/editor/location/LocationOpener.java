package ro.dalvetec.exml.editor.location;

/**
 * Location opener.
 */
public interface LocationOpener {}
