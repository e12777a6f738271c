package ro.dalvetec.exml.editor.navigation.xslt.xpath;

/**
 * X path names.
 */
public class XPathNames {}
