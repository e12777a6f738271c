package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.io.IOException;

import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Circle;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * Graphical representation of a circle area.
 */
class CircleArea extends AbstractShapeArea {
  /**
   * Circle area shape from model.
   */
  private Circle circle;
  
  
  /**
   * Constructor.
   * @param layer Area layer.
   * @param circle Circle area shape.
   */
  public CircleArea(int layer, Circle circle) {
    super(layer);
    this.circle = circle;
  }
  
  @Override
  protected void writeShape(HtmlWriter writer) throws IOException {
    // The model's center and radius are written unchanged as SVG attributes.
    HtmlElementBuilder shapeWriter = writer.startElement("circle")
        .writeClass(SHAPE_NAME)
        .writeIntAttr("cx", circle.x)
        .writeIntAttr("cy", circle.y)
        .writeIntAttr("r", circle.radius);
    writeLayerAttributes(shapeWriter);
    writeDataAttributes(shapeWriter);
    shapeWriter.closeEmptyTag();
  }

  @Override
  protected Point getCenterPoint() {
    // For a circle the marker sits at its real center.
    return new Point(circle.x, circle.y);
  }  
}
