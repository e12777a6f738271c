package ro.dalvetec.exml.editor.wsdl;

/**
 * Wsdl editor.
 */
public class WsdlEditor {}
