package ro.dalvetec.exml.editor.xsdeditor.components;

/**
 * Xsd notation info.
 */
public interface XsdNotationInfo {}
