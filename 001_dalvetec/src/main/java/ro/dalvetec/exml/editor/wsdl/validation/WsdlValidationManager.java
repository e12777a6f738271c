package ro.dalvetec.exml.editor.wsdl.validation;

/**
 * Wsdl validation manager.
 */
public interface WsdlValidationManager {}
