package ro.dalvetec.exml.editor.text.xml.xpath;

/**
 * X path names.
 */
public class XPathNames {}
