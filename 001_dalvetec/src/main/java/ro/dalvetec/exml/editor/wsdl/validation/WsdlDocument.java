package ro.dalvetec.exml.editor.wsdl.validation;

/**
 * Wsdl document.
 */
public class WsdlDocument {}
