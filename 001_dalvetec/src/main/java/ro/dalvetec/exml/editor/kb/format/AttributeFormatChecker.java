package ro.dalvetec.exml.editor.kb.format;

/**
 * Attribute format checker.
 */
public class AttributeFormatChecker {}
