package ro.dalvetec.exml.editor.xslt.finders;

/**
 * Attribute scanner.
 */
public class AttributeScanner {}
