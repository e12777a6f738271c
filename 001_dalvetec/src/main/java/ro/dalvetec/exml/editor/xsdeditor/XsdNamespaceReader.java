package ro.dalvetec.exml.editor.xsdeditor;

/**
 * Xsd namespace reader.
 */
public class XsdNamespaceReader {}
