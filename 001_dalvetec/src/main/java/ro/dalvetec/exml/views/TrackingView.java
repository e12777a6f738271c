package ro.dalvetec.exml.views;

/**
 * A view that follows the current editor.
 */
public interface TrackingView {
}
