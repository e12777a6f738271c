package ro.dalvetec.ecss.webapp.render.marker;

import java.util.List;
import ro.dalvetec.ecss.webapp.attributes.highlight.Marker;

/**
 * The marker renderer.
 */
public class MarkerRenderer {
  /**
   * Close markers.
   */
  public void closeMarkers(List<Marker> list) {
  }

  /**
   * Gets the markers.
   */
  public List<Marker> getMarkers(int value, int value2) {
    return null;
  }

  /**
   * Gets the markers in range.
   */
  public Object getMarkersInRange(int value, int value2) {
    return null;
  }

  /**
   * Gets the ordered markers.
   */
  public List<Marker> getOrderedMarkers(int value, int value2) {
    return null;
  }

  /**
   * Open markers.
   */
  public void openMarkers(List<Marker> list, String text) {
  }

  /**
   * Render text.
   */
  public void renderText(int value, int value2) {
  }
}
