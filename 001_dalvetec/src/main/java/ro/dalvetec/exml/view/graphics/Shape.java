package ro.dalvetec.exml.view.graphics;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A closed area in integer coordinates.
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public interface Shape {

  /**
   * @return The smallest rectangle that holds the shape.
   */
  Rectangle getBounds();

  /**
   * @param tx The horizontal offset.
   * @param ty The vertical offset.
   * @return A copy of the shape moved by the offsets.
   */
  Shape translate(int tx, int ty);

  /**
   * @param x The x coordinate.
   * @param y The y coordinate.
   * @return <code>true</code> when the point is inside the shape.
   */
  boolean contains(int x, int y);

  /**
   * @param x The x of the rectangle.
   * @param y The y of the rectangle.
   * @param w The width of the rectangle.
   * @param h The height of the rectangle.
   * @return <code>true</code> when the whole rectangle is inside the shape.
   */
  boolean contains(int x, int y, int w, int h);
}
