package ro.dalvetec.exml.editor.xslt.components.xpath;

/**
 * X path names.
 */
public class XPathNames {}
