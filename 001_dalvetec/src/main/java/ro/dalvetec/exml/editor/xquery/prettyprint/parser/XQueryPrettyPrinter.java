package ro.dalvetec.exml.editor.xquery.prettyprint.parser;

/**
 * X query pretty printer.
 */
public class XQueryPrettyPrinter {}
