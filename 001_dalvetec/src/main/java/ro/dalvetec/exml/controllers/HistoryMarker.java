package ro.dalvetec.exml.controllers;

/**
 * The history marker.
 */
public interface HistoryMarker {
}
