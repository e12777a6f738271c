package ro.dalvetec.exml.editor.fb.wsdl;

/**
 * Marker for soap fault from WSDL documents.
 */
public interface FaultMarker {
}
