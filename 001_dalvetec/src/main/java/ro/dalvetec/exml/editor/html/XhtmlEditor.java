package ro.dalvetec.exml.editor.html;

/**
 * Xhtml editor.
 */
public class XhtmlEditor {}
