package ro.dalvetec.exml.editor.fb.wsdl;

/**
 * Marker interface.
 */
public interface WsdlMarker {
}
