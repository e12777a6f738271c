package ro.dalvetec.exml.view.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Hit-testing and bounds of the shapes drawn in diagrams and callouts.
 */
public class ShapesTest {

  /**
   * A concave polygon holds the points inside its outline only.
   */
  @Test
  public void polygonContainsPointsInsideItsOutline() {
    // An L: the square 0..20 without its top right quarter.
    Polygon l = new Polygon();
    l.addPoint(0, 0);
    l.addPoint(10, 0);
    l.addPoint(10, 10);
    l.addPoint(20, 10);
    l.addPoint(20, 20);
    l.addPoint(0, 20);
    assertTrue(l.contains(5, 5));
    assertTrue(l.contains(15, 15));
    assertFalse(l.contains(15, 5));
    assertFalse(l.contains(25, 15));
    assertEquals(new Rectangle(0, 0, 20, 20), l.getBounds());
    assertTrue(((Polygon) l.translate(100, 0)).contains(105, 5));
  }

  /**
   * A rectangle holds its left and top edges but not its right and bottom ones; the union holds
   * both rectangles.
   */
  @Test
  public void rectangleContainsAndUnion() {
    Rectangle r = new Rectangle(10, 10, 10, 10);
    assertTrue(r.contains(10, 10));
    assertFalse(r.contains(20, 20));
    assertTrue(r.contains(11, 11, 5, 5));
    assertFalse(r.contains(15, 15, 10, 2));
    assertEquals(new Rectangle(0, 10, 20, 15), r.union(new Rectangle(0, 20, 5, 5)));
  }

  /**
   * An ellipse does not hold the corners of its bounds.
   */
  @Test
  public void ellipseLeavesOutTheCornersOfItsBounds() {
    Ellipse e = new Ellipse(0, 0, 40, 20);
    assertTrue(e.contains(20, 10));
    assertTrue(e.contains(39, 10));
    assertFalse(e.contains(1, 1));
    assertFalse(new Ellipse(0, 0, 0, 0).contains(0, 0));
  }

  /**
   * Rounded corners are cut off, square ones are kept.
   */
  @Test
  public void roundedRectangleCutsOnlyTheRoundedCorners() {
    Rectangle bounds = new Rectangle(0, 0, 100, 50);
    Polygon top = RoundedRectangleFactory.createRoundedPolygon(bounds, 20, true, false);
    assertEquals(bounds, top.getBounds());
    assertFalse(top.contains(1, 1));
    assertTrue(top.contains(1, 48));
    assertTrue(top.contains(50, 25));
  }
}
