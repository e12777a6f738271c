package ro.dalvetec.exml.editor.fb.wsdl;

/**
 * Wsdl part type holder.
 */
public interface WsdlPartTypeHolder {}
