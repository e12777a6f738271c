package ro.dalvetec.exml.editor.xsdeditor.components;

/**
 * Xsd element group info.
 */
public interface XsdElementGroupInfo {}
