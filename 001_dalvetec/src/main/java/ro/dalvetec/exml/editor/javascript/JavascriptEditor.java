package ro.dalvetec.exml.editor.javascript;

/**
 * Javascript editor.
 */
public class JavascriptEditor {}
