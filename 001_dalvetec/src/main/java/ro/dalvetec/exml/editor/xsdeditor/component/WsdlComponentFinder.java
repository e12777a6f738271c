package ro.dalvetec.exml.editor.xsdeditor.component;

/**
 * Wsdl component finder.
 */
public class WsdlComponentFinder {}
