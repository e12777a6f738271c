package ro.dalvetec.exml.editor.xquery;

/**
 * X query editor.
 */
public class XQueryEditor {}
