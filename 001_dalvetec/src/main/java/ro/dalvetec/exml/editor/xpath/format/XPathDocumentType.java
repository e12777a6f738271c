package ro.dalvetec.exml.editor.xpath.format;

/**
 * X path document type.
 */
public class XPathDocumentType {}
