package ro.dalvetec.ui.markers;

/**
 * The marker: a problem or other mark an editor page shows, in document order.
 */
public interface Marker extends Comparable<Marker> {

  /**
   * @return What the marker marks (for a validation marker, its problem).
   */
  Object getTarget();
}
