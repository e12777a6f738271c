package ro.dalvetec.exml.editor.xsdeditor.components;

/**
 * Xsd attribute group info.
 */
public interface XsdAttributeGroupInfo {}
