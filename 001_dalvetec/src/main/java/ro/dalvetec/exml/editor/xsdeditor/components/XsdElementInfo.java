package ro.dalvetec.exml.editor.xsdeditor.components;

/**
 * Xsd element info.
 */
public interface XsdElementInfo {}
