package ro.dalvetec.exml.editor.javascript.format;

/**
 * Javascript formatter util.
 */
public class JavascriptFormatterUtil {}
