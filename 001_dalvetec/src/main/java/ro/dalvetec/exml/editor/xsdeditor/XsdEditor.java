package ro.dalvetec.exml.editor.xsdeditor;

/**
 * Xsd editor.
 */
public class XsdEditor {}
