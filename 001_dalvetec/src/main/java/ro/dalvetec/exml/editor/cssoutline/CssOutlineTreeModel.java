package ro.dalvetec.exml.editor.cssoutline;

/**
 * Css outline tree model.
 */
public class CssOutlineTreeModel {}
