package ro.dalvetec.exml.editor.html;

/**
 * Html content checker.
 */
public class HtmlContentChecker {}
