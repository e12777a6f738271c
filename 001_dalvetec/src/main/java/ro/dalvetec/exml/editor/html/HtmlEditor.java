package ro.dalvetec.exml.editor.html;

/**
 * Html editor.
 */
public class HtmlEditor {}
