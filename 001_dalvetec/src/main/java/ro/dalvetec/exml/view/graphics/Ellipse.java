package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * An ellipse inscribed in a rectangle, in integer coordinates.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Ellipse extends BaseShape {

  /**
   * The x of the bounding rectangle.
   */
  public final int x;
  /**
   * The y of the bounding rectangle.
   */
  public final int y;
  /**
   * The width.
   */
  public final int width;
  /**
   * The height.
   */
  public final int height;

  /**
   * @param x The x of the bounding rectangle.
   * @param y The y of the bounding rectangle.
   * @param width The width.
   * @param height The height.
   */
  public Ellipse(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * @see ro.dalvetec.exml.view.graphics.Shape#getBounds()
   */
  @Override
  public Rectangle getBounds() {
    return new Rectangle(x, y, width, height);
  }

  /**
   * @see ro.dalvetec.exml.view.graphics.Shape#translate(int, int)
   */
  @Override
  public Shape translate(int tx, int ty) {
    return new Ellipse(x + tx, y + ty, width, height);
  }

  /**
   * @see ro.dalvetec.exml.view.graphics.Shape#contains(int, int)
   */
  @Override
  public boolean contains(int px, int py) {
    if (width <= 0 || height <= 0) {
      return false;
    }
    double rx = width / 2.0;
    double ry = height / 2.0;
    double dx = (px - (x + rx)) / rx;
    double dy = (py - (y + ry)) / ry;
    return dx * dx + dy * dy <= 1.0;
  }
}
