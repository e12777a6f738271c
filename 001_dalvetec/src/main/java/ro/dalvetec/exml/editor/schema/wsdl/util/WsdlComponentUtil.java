package ro.dalvetec.exml.editor.schema.wsdl.util;

/**
 * Wsdl component util.
 */
public class WsdlComponentUtil {}
