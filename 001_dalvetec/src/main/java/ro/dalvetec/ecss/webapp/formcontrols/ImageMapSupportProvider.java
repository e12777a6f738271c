/*
 * Builds image-map support from the element being edited: each child node is read as an area whose
 * shape and coords child elements describe a circle, rectangle or polygon. createImageMapSupport
 * walks the children in order, parseCoords turns the comma-separated coords text into integers,
 * and createAreaView builds the area view, using the child's position as its index. The areas are
 * wrapped in StaticImageMapSupport, which returns the same list for every index and reports no
 * image size.
 */
package ro.dalvetec.ecss.webapp.formcontrols;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.ImageMapFormatException;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappAreaView;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappAreaViewFactory;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappImageMapSupport;
import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappImageMapSupportFactory;
import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Polygon;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Test extension class for providing ImageMapSupport.
 */
public class ImageMapSupportProvider implements WebappImageMapSupportFactory {

  /**
   * @see ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappImageMapSupportFactory#createImageMapSupport(ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext)
   */
  @Override
  public WebappImageMapSupport createImageMapSupport(AuthorInplaceContext ctx) throws ImageMapFormatException {
    List<WebappAreaView> areas = new ArrayList<>();
    try {
      AuthorElement mapElem = ctx.getElem();
      // Each content node must be an element holding at least one shape element and one coords
      // element; only the first of each is read.
      List<AuthorNode> contentNodes = mapElem.getContentNodes();
      for (int i = 0; i < contentNodes.size(); i++) {
        AuthorNode areaNode = contentNodes.get(i);
        AuthorElement areaElem = (AuthorElement)areaNode;
        AuthorElement shapeElem = areaElem.getElementsByLocalName("shape")[0];
        String shape = shapeElem.getTextContent();
        List<Integer> coords = parseCoords(areaElem);
        WebappAreaView areaView = createAreaView(i, shape, coords);
        areas.add(areaView);
      }
    } catch (BadLocationException e) {
      // A BadLocationException raised while reading text is rethrown as ImageMapFormatException,
      // with the original as its cause.
      throw new ImageMapFormatException("Cannot retrieve text from document", e);
    }
    return new StaticImageMapSupport(areas);
  }

  private WebappAreaView createAreaView(int index, String shape, List<Integer> coords) throws ImageMapFormatException {
    WebappAreaView addedArea = null;
    if ("circle".equals(shape)) {
      // The first three coordinates are passed in order to the Circle constructor.
      Circle circle = new Circle(coords.get(0), coords.get(1), coords.get(2));
      addedArea = WebappAreaViewFactory.createCircle(circle, index);
    } else if ("rect".equals(shape)) {
      // Coordinates are two corners, so "10,20,50,80" gives x 10, y 20, width 40 and height 60.
      Rectangle rect = new Rectangle(coords.get(0), coords.get(1), coords.get(2) - coords.get(0), coords.get(3) - coords.get(1));
      addedArea = WebappAreaViewFactory.createRectangle(rect, index);
    } else if ("poly".equals(shape)) {
      Polygon polygon = buildPolygon(coords);
      addedArea = WebappAreaViewFactory.createPolygon(polygon, index);
    } else {
      // Shape names are matched exactly, so "Rect" or a name with surrounding spaces is rejected
      // here.
      throw new ImageMapFormatException("Unrecognized shape: " + shape);
    }
    return addedArea;
  }

  /**
   * Reads coordinates as x,y pairs, so "0,0,10,0,5,8" gives three points. An odd count throws when
   * the last x has no matching y.
   */
  private Polygon buildPolygon(List<Integer> coords) {
    Polygon polygon = new Polygon();
    for (int i = 0; i < coords.size(); i += 2) {
      polygon.addPoint(coords.get(i), coords.get(i + 1));
    }
    return polygon;
  }

  /**
   * Each comma-separated part is trimmed, so "10, 20" gives [10, 20]. An empty or non-integer part
   * makes Integer.parseInt throw NumberFormatException.
   */
  private List<Integer> parseCoords(AuthorElement area) throws BadLocationException {
    return Arrays.stream(area.getElementsByLocalName("coords")[0].getTextContent().split(","))
    .map(String::trim)
    .map(s -> Integer.parseInt(s))
    .collect(Collectors.toList());
  }

  @Override
  public String getDescription() {
    return "Image map support used in test";
  }

  /**
   * Image map support with a fixed list of areas.
   */
  public class StaticImageMapSupport implements WebappImageMapSupport {

    private List<WebappAreaView> areas;

    public StaticImageMapSupport(List<WebappAreaView> areas) {
      this.areas = areas;
    }

    /**
     * Ignores index and returns the list built by createImageMapSupport.
     */
    @Override
    public List<WebappAreaView> getAreas(int index) {
      return areas;
    }

    @Override
    public Optional<Rectangle> getImageSize(int index) {
      return Optional.empty();
    }

  }
}
