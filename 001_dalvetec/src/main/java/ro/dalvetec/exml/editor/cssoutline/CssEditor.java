package ro.dalvetec.exml.editor.cssoutline;

/**
 * Css editor.
 */
public class CssEditor {}
