package ro.dalvetec.ecss.imagemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The areas of a DITA image map, read from its serialized content, as the web author overlays
 * them on the image.
 */
public class ImageMapAreaFactoryTest {

  /**
   * Each area of the map gives its shape, its index and its link; an area whose coordinates do
   * not fit its shape is left out.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testCreateAreas() throws Exception {
    String raw = "<imagemap ditaarch:DITAArchVersion=\"1.3\"><image href=\"map.png\"/>"
        + "<area><shape>rect</shape><coords>50,40, 10,20</coords>"
        + "<xref href=\"a.dita\">A</xref></area>"
        + "<area><shape>circle</shape><coords>5,6,7,8</coords></area>"
        + "<area><shape> circle </shape><coords>30 30 9</coords></area>"
        + "<area><shape>poly</shape><coords>0,0,10,0,5,8</coords></area>"
        + "<area><shape>default</shape></area></imagemap>";
    ImageMapModel map = ImageMapFactory.getInstance().getImageMap(SupportedFrameworks.DITA,
        null, null, new URL("file:/doc/topic.dita"),
        Collections.singletonMap("http://dita.oasis-open.org/architecture/2005/", "ditaarch"),
        new String[] {raw});

    List<ImageMapAreaFactory> areas =
        ImageMapAreaFactory.createAreas(map, new Rectangle(0, 0, 200, 100));
    assertEquals(4, areas.size());

    ImageMapAreaFactory rect = areas.get(0);
    assertEquals(0, rect.getOriginalLayer());
    Rectangle r = (Rectangle) rect.getShape(rect.getShapeExtension());
    assertEquals("10 20 40 20", r.x + " " + r.y + " " + r.width + " " + r.height);
    assertEquals("file:/doc/a.dita", rect.getShapeExtension().getDataAttributes().get("href"));

    ImageMapAreaFactory circle = areas.get(1);
    assertEquals(2, circle.getOriginalLayer());
    Circle c = (Circle) circle.getShape(circle.getShapeExtension());
    assertEquals("30 30 9", c.x + " " + c.y + " " + c.radius);
    assertTrue(circle.getShapeExtension().getDataAttributes().isEmpty());

    Polygon p = (Polygon) areas.get(2).getShape(null);
    assertEquals(3, p.npoints);
    assertEquals(8, p.ypoints[2]);

    Rectangle all = (Rectangle) areas.get(3).getShape(null);
    assertEquals(200, all.width);
  }
}
