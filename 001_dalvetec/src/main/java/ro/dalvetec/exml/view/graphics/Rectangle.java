package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A rectangle in integer coordinates: its top left corner, width and height.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Rectangle extends BaseShape {

  /**
   * The x of the top left corner.
   */
  public int x;
  /**
   * The y of the top left corner.
   */
  public int y;
  /**
   * The width.
   */
  public int width;
  /**
   * The height.
   */
  public int height;

  /**
   * An empty rectangle at the origin.
   */
  public Rectangle() {
    this(0, 0, 0, 0);
  }

  /**
   * @param x The x of the top left corner.
   * @param y The y of the top left corner.
   * @param width The width.
   * @param height The height.
   */
  public Rectangle(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * @return The x of the top left corner.
   */
  public int getX() {
    return x;
  }

  /**
   * @return The y of the top left corner.
   */
  public int getY() {
    return y;
  }

  /**
   * @return The width.
   */
  public int getWidth() {
    return width;
  }

  /**
   * @return The height.
   */
  public int getHeight() {
    return height;
  }

  /**
   * @param other Another rectangle.
   * @return The smallest rectangle that holds both.
   */
  public Rectangle union(Rectangle other) {
    int x1 = Math.min(x, other.x);
    int y1 = Math.min(y, other.y);
    int x2 = Math.max(x + width, other.x + other.width);
    int y2 = Math.max(y + height, other.y + other.height);
    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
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
    return new Rectangle(x + tx, y + ty, width, height);
  }

  /**
   * @see ro.dalvetec.exml.view.graphics.Shape#contains(int, int)
   */
  @Override
  public boolean contains(int px, int py) {
    return px >= x && py >= y && px < x + width && py < y + height;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Rectangle) {
      Rectangle r = (Rectangle) obj;
      return r.x == x && r.y == y && r.width == width && r.height == height;
    }
    return false;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return ((x * 31 + y) * 31 + width) * 31 + height;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Rectangle x=" + x + ", y=" + y + ", w=" + width + ", h=" + height;
  }
}
