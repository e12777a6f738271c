package ro.dalvetec.exml.view.graphics;

/**
 * Builds rectangles with rounded corners as polygons, so that they can be drawn and hit-tested as
 * shapes.
 */
public final class RoundedRectangleFactory {

  /**
   * The segments used for a quarter of a circle.
   */
  private static final int SEGMENTS = 4;

  /**
   * Static access only.
   */
  private RoundedRectangleFactory() {
  }

  /**
   * @param bounds The rectangle.
   * @param arcSize The diameter of the rounded corners.
   * @param roundTop <code>true</code> to round the two top corners.
   * @param roundBottom <code>true</code> to round the two bottom corners.
   * @return The outline, clockwise from the top left corner.
   */
  public static Polygon createRoundedPolygon(Rectangle bounds, int arcSize, boolean roundTop, boolean roundBottom) {
    int r = Math.max(0, Math.min(arcSize / 2, Math.min(bounds.width, bounds.height) / 2));
    Polygon polygon = new Polygon();
    int left = bounds.x;
    int top = bounds.y;
    int right = bounds.x + bounds.width;
    int bottom = bounds.y + bounds.height;
    corner(polygon, left + r, top + r, r, 180, roundTop, left, top);
    corner(polygon, right - r, top + r, r, 270, roundTop, right, top);
    corner(polygon, right - r, bottom - r, r, 0, roundBottom, right, bottom);
    corner(polygon, left + r, bottom - r, r, 90, roundBottom, left, bottom);
    return polygon;
  }

  /**
   * Adds a corner: a quarter of circle when rounded, the corner point otherwise.
   *
   * @param polygon The outline.
   * @param cx The x of the center of the arc.
   * @param cy The y of the center of the arc.
   * @param r The radius.
   * @param startAngle The angle the arc starts at, in degrees, clockwise on the screen.
   * @param round <code>true</code> to round the corner.
   * @param px The x of the corner point.
   * @param py The y of the corner point.
   */
  private static void corner(Polygon polygon, int cx, int cy, int r, int startAngle, boolean round, int px, int py) {
    if (!round || r == 0) {
      polygon.addPoint(px, py);
      return;
    }
    for (int i = 0; i <= SEGMENTS; i++) {
      double angle = Math.toRadians(startAngle + 90.0 * i / SEGMENTS);
      polygon.addPoint((int) Math.round(cx + r * Math.cos(angle)), (int) Math.round(cy + r * Math.sin(angle)));
    }
  }
}
