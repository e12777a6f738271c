package ro.dalvetec.exml.editor.xslt.completion.xpath;

/**
 * X path names.
 */
public class XPathNames {}
