package ro.dalvetec.exml.editor.navigation;

/**
 * Location opener.
 */
public interface LocationOpener {}
