package ro.dalvetec.exml.editor.markers;

/**
 * Markers manager.
 */
public interface MarkersManager {}
