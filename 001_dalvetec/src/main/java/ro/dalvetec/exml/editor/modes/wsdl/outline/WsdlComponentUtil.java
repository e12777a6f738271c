package ro.dalvetec.exml.editor.modes.wsdl.outline;

/**
 * Wsdl component util.
 */
public class WsdlComponentUtil {}
