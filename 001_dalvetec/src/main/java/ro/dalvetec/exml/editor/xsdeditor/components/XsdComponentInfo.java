package ro.dalvetec.exml.editor.xsdeditor.components;

/**
 * Xsd component info.
 */
public interface XsdComponentInfo {}
