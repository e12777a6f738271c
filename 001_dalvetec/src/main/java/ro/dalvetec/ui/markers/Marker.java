package ro.dalvetec.ui.markers;

/**
 * The marker.
 */
public interface Marker {
}
