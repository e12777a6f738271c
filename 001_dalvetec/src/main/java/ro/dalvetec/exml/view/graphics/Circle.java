package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A circle given by its center and radius, in int precision.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Circle extends BaseShape {
  public final int x;
  public final int y;
  public final int radius;
  
  /**
   * Constructor with required parameters
   * @param x The x coordinate of the center.
   * @param y The y coordinate of the center.
   * @param radius The radius.
   */
  public Circle(int x, int y, int radius) {
    this.x = x;
    this.y = y;
    this.radius = radius;
  }
  
  @Override
  public Rectangle getBounds() {
    // The bounds are the square of side 2 * radius around the center: center (10,10) with radius 3
    // gives (7,7,6,6).
    final int diam = radius * 2;
    return new Rectangle(x - radius, y - radius, diam, diam);
  }

  @Override
  public Shape translate(int tx, int ty) {
    return new Circle(x + tx, y + ty, radius);
  }

  /**
   * Tests if the specified coordinates are inside the circle.
   *
   * @param cx The x coordinate.
   * @param cy The y coordinate.
   * @return <code>true</code> if the position (<code>cx</code>,
   *          <code>cy</code>) is inside the circle;
   *          <code>false</code> otherwise.
   */
  @Override
  public boolean contains(int cx, int cy) {
    int xd = x - cx;
    int yd = y - cy;
    // The distance is truncated before the comparison, so a point 5.9 away counts as inside a
    // circle of radius 5.
    int distance = (int) Math.sqrt(xd * xd + yd * yd);
    
    return this.radius >= distance;
  }
  
  @Override
  public String toString() {
    return new StringBuilder("Circle x=").append(x).append(", y=").append(y).append(", r=").append(radius).toString();
  }
}
