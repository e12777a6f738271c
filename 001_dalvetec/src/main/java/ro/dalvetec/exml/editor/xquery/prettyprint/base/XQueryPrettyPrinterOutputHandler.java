package ro.dalvetec.exml.editor.xquery.prettyprint.base;

/**
 * X query pretty printer output handler.
 */
public class XQueryPrettyPrinterOutputHandler {}
