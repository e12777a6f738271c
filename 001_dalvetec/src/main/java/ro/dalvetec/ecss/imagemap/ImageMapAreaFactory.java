package ro.dalvetec.ecss.imagemap;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappAreaView;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.Shape;

/**
 * The image map area factory.
 */
public class ImageMapAreaFactory {
  /**
   * Create areas.
   */
  public static List<WebappAreaView> createAreas(ImageMapModel imageMapModel, Rectangle rectangle) {
    return null;
  }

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
