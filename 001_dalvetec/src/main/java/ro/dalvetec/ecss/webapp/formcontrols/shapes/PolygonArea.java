package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.io.IOException;

import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Polygon;

/**
 * Graphical representation of a polygon area.
 */
class PolygonArea extends AbstractShapeArea {
  /**
   * Polygon area shape from the model.
   */
  private Polygon polygon;


  /**
   * Constructor.
   * @param layer Area's layer.
   * @param polygon Polygon area shape.
   */
  public PolygonArea(int layer, Polygon polygon) {
    super(layer);
    this.polygon = polygon;
  }

   
  @Override
  protected void writeShape(HtmlWriter writer) throws IOException {
    // The points attribute lists the coordinates as "x y" pairs, so (0,0),(10,5) becomes "0 0 10
    // 5".
    HtmlElementBuilder shapeWriter = writer.startElement("polygon").writeClass(SHAPE_NAME);
    StringBuilder builder = new StringBuilder();
    for (int i=0; i<polygon.npoints; i++) {
      if (i != 0) {
        builder.append(' ');
      }
      builder.append(polygon.xpoints[i]).append(' ').append(polygon.ypoints[i]);
    }
    shapeWriter.writeAttr("points", builder.toString());
    writeLayerAttributes(shapeWriter);
    writeDataAttributes(shapeWriter);
    shapeWriter.closeEmptyTag();
  }
  
  @Override
  protected Point getCenterPoint() {
    // TODO - this is not the actual center of the polygon but the closest vertex to the origin. 
    // We should minimize the sum of distances to all vertices.
    // Or maybe the viewport is between the origin and the center point in order to display marker well.
    double d = Double.MAX_VALUE;
    // This picks the vertex nearest the origin. On a tie the lower index wins, because the
    // comparison is strict.
    int n = 0;
    for (int i = 0; i < polygon.npoints; i++) {
      double distance = squaredDistance(i);
      if (d > distance) {
        d = distance;
        n = i;
      } 
    }
    return new Point(polygon.xpoints[n], polygon.ypoints[n]);
  }

  /**
   * Computes the squared distance from a vertex to the origin.
   * We can use sqr distance as it keeps the same minimum vertex.
   * @param n index of the vertex.
   * @return the squared distance to the origin of the specified vertex
   */
  private double squaredDistance(int n) {
    // The squares are taken as doubles because an int square overflows: 50000 * 50000 does not fit
    // in an int.
    double x = polygon.xpoints[n];
    double y = polygon.ypoints[n];
    return x*x+y*y;
  }
}
