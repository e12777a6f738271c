package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import ro.dalvetec.exml.view.graphics.Circle;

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
}
