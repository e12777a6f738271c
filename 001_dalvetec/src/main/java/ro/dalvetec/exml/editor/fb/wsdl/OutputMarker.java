package ro.dalvetec.exml.editor.fb.wsdl;

/**
 * Output marker.
 */
public interface OutputMarker {}
