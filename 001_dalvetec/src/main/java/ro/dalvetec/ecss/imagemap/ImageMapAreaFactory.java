package ro.dalvetec.ecss.imagemap;

import ro.dalvetec.exml.view.graphics.Shape;

/**
 * The image map area factory.
 */
public class ImageMapAreaFactory {
  /**
   * Gets the original layer.
   */
  public int getOriginalLayer() {
    return 0;
  }

  /**
   * Gets the shape.
   */
  public Shape getShape(ShapeExtension shapeExtension) {
    return null;
  }

  /**
   * Gets the shape extension.
   */
  public ShapeExtension getShapeExtension() {
    return null;
  }
}
