package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The highlight painter.
 */
public interface HighlightPainter {
}
