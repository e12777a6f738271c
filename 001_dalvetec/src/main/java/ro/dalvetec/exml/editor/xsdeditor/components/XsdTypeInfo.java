package ro.dalvetec.exml.editor.xsdeditor.components;

/**
 * Xsd type info.
 */
public interface XsdTypeInfo {}
