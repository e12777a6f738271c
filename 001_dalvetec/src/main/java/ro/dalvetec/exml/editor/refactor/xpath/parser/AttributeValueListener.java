package ro.dalvetec.exml.editor.refactor.xpath.parser;

/**
 * Attribute value listener.
 */
public class AttributeValueListener {}
