package ro.dalvetec.exml.editor.validate;

/**
 * Url opener.
 */
public class UrlOpener {}
