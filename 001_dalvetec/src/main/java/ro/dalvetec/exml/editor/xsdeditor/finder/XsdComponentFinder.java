package ro.dalvetec.exml.editor.xsdeditor.finder;

/**
 * Xsd component finder.
 */
public class XsdComponentFinder {}
