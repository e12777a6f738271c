package ro.dalvetec.exml.editor.quickassist.marker;

/**
 * Marker interface used by the quick assist editor mechanism.
 */
public interface QuickAssistMarker {
}
