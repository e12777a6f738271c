package ro.dalvetec.exml.editor.validate;

/**
 * Xml validator.
 */
public class XmlValidator {}
