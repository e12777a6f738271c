package ro.dalvetec.exml.editor.xpath.format;

/**
 * X path attributes.
 */
public class XPathAttributes {}
