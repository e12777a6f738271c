package ro.dalvetec.exml.editor.xquery.prettyprint.base;

/**
 * Pretty printer options.
 */
public class PrettyPrinterOptions {}
