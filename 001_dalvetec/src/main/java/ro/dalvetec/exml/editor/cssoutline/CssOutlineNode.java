package ro.dalvetec.exml.editor.cssoutline;

/**
 * Css outline node.
 */
public class CssOutlineNode {}
