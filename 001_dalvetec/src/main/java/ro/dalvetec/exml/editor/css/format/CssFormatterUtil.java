package ro.dalvetec.exml.editor.css.format;

/**
 * Css formatter util.
 */
public class CssFormatterUtil {}
