package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A point in integer coordinates.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Point {

  /**
   * The x coordinate.
   */
  public int x;
  /**
   * The y coordinate.
   */
  public int y;

  /**
   * @param x The x coordinate.
   * @param y The y coordinate.
   */
  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof Point && ((Point) obj).x == x && ((Point) obj).y == y;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return x * 31 + y;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Point x=" + x + ", y=" + y;
  }
}
