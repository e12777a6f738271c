package ro.dalvetec.exml.editor.xsdeditor.component;

/**
 * Xsd component finder.
 */
public class XsdComponentFinder {}
