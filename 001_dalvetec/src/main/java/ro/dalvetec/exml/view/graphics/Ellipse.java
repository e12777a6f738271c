package ro.dalvetec.exml.view.graphics;

/**
 * An ellipse inside a rectangle, in integer coordinates.
 */
public class Ellipse extends BaseShape {
}
