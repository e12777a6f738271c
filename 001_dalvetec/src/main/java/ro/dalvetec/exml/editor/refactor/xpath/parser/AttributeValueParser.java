package ro.dalvetec.exml.editor.refactor.xpath.parser;

/**
 * Attribute value parser.
 */
public class AttributeValueParser {}
