package ro.dalvetec.exml.editor.wsdlcomponents;

/**
 * Component node formatter.
 */
public class ComponentNodeFormatter {}
