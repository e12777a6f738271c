package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The areas of an image map are drawn as SVG shapes over the image.
 */
public class WebappAreaViewFactoryTest {

  /**
   * A rectangle area is drawn as a shape with its layer and its one-based label.
   */
  @Test
  public void testRectangleRendersAsSvg() {
    String svg = WebappAreaViewFactory.createRectangle(new Rectangle(10, 20, 30, 40), 2)
        .renderToSvg();
    assertTrue(svg, svg.contains("<rect class=\"shape\" x=\"10\" y=\"20\" width=\"30\" height=\"40\""));
    assertTrue(svg, svg.contains("data-layer=\"2\""));
    assertTrue(svg, svg.contains(">3<"));
  }
}
