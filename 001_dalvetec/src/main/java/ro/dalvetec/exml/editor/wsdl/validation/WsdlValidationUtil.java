package ro.dalvetec.exml.editor.wsdl.validation;

/**
 * Wsdl validation util.
 */
public class WsdlValidationUtil {}
