package ro.dalvetec.exml.controllers;

/**
 * The history marker.
 */
public interface HistoryMarker {
  /**
   * Mark current position.
   */
  void markCurrentPosition();
}
