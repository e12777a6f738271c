package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The webapp area view factory.
 */
public class WebappAreaViewFactory {
  /**
   * Create circle.
   */
  public static WebappAreaView createCircle(Circle circle, int value) {
    return null;
  }

  /**
   * Create polygon.
   */
  public static WebappAreaView createPolygon(Polygon polygon, int value) {
    return null;
  }

  /**
   * Create rectangle.
   */
  public static WebappAreaView createRectangle(Rectangle rectangle, int value) {
    return null;
  }
}
