package ro.dalvetec.exml.view.graphics;

/**
 * Builds rectangles with rounded corners as polygons.
 */
public final class RoundedRectangleFactory {
}
