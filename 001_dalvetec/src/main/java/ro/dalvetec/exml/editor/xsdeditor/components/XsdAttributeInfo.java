package ro.dalvetec.exml.editor.xsdeditor.components;

/**
 * Xsd attribute info.
 */
public interface XsdAttributeInfo {}
