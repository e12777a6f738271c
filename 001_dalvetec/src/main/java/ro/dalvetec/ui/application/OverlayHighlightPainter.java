package ro.dalvetec.ui.application;

/**
 * The overlay highlight painter.
 */
public interface OverlayHighlightPainter {
}
