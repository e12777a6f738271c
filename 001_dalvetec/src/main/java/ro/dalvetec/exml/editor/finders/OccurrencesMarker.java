package ro.dalvetec.exml.editor.finders;

/**
 * Occurrences marker.
 */
public class OccurrencesMarker {}
