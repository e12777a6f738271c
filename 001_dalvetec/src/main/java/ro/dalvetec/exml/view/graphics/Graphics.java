package ro.dalvetec.exml.view.graphics;

/**
 * Draws shapes, text and images with a fill and a draw color.
 */
public interface Graphics {
}
