package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import ro.dalvetec.ecss.webapp.formcontrols.shapes.AreaViewFactory;
import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Creates the views of the areas of an image map, drawn over the image in the web author.
 */
public class WebappAreaViewFactory {
  /**
   * @param circle The circle.
   * @param value The layer: the index of the area in its map.
   * @return The view of a circle area.
   */
  public static WebappAreaView createCircle(Circle circle, int value) {
    return AreaViewFactory.createCircleView(circle, value);
  }

  /**
   * @param polygon The polygon.
   * @param value The layer: the index of the area in its map.
   * @return The view of a polygon area.
   */
  public static WebappAreaView createPolygon(Polygon polygon, int value) {
    return AreaViewFactory.createPolygonView(polygon, value);
  }

  /**
   * @param rectangle The rectangle.
   * @param value The layer: the index of the area in its map.
   * @return The view of a rectangle area.
   */
  public static WebappAreaView createRectangle(Rectangle rectangle, int value) {
    return AreaViewFactory.createRectangleView(rectangle, value);
  }
}
