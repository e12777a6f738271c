package ro.dalvetec.ecss.webapp.formcontrols.shapes;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

import ro.dalvetec.ecss.extensions.api.webapp.imagemap.WebappAreaView;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * Represents a single "area" tag.
 */
abstract class AbstractShapeArea implements WebappAreaView {
  
  /**
   * Class of the shape element.
   */
  static final String SHAPE_NAME = "shape";

  /**
   * Class of the layer marker element.
   */
  private static final String LAYER_NAME = "layer";

  /**
   * Class of the label element.
   */
  private static final String LABEL_NAME = "label";

  /**
   * Element attributes to be displayed as data-* attributes inside the svg.
   */
  private Map<String, Object> dataAttributes = Collections.emptyMap();
  
  /** 
   * Zero-based layer of the area.
   */
  private int layer;
  
  /**
   * Constructor.
   * @param layer Area layer.
   */
  public AbstractShapeArea(int layer) {
    super();
    this.layer = layer;
  }
  
  /**
   * Initializes the data-* attributes and their values to be displayed inside the svg.
   * @param attrs Area element attributes.
   */
  void setDataAttributes(Map<String, Object> attrs) {
    // The map is kept as given, not copied; entries with null values are skipped later by
    // writeDataAttributes.
    dataAttributes = attrs;
  }

  @Override
  public String renderToSvg() {
    StringWriter out = new StringWriter();
    try {
      // A StringWriter does not do real IO, so an IOException here is only wrapped and rethrown
      // unchecked.
      writeContent(new HtmlWriter(out));
    } catch (IOException ioe) {
      // IO problems should not occur on strings
      throw new RuntimeException(ioe);
    }
    return out.toString();
  }
  
  /**
   * Writes the shape and the layer markers.
   * 
   * @param writer the writer to use
   * @throws IOException when the writing fails
   */
  public void writeContent(HtmlWriter writer) throws IOException {
    // The shape comes before the marker and label, so in SVG painting order the marker and label
    // are drawn on top of the shape.
    writer.writeRaw("\n  ");
    writeShape(writer);
    writer.writeRaw("\n  ");
    writeLayerAndLabel(writer);
  }

  /**
   * Returns the point at which the layer marker is placed.
   * @return marker point.
   */
  protected abstract Point getCenterPoint();

  /**
   * Write the svg markup for the area. 
   * Matches an icon that displays location marker and an area labeled with the layer. 
   * @param writer the writer to use
   * @throws IOException when the writing fails
   */
  private void writeLayerAndLabel(HtmlWriter writer) throws IOException {
    Point centerPoint = getCenterPoint();
    
    // The marker circle and the label text share the same center point, so the label sits on the
    // marker.
    writer.startElement("circle")
        .writeClass(LAYER_NAME)
        .writeIntAttr("cx", centerPoint.x)
        .writeIntAttr("cy", centerPoint.y)
        .writeAttr("r", "0.9em")
        .closeEmptyTag();


    writer.writeRaw("\n  ");
    // The layer is zero-based but the label is one-based, so layer 0 shows "1".
    writer.startElement("text")
        .writeClass(LABEL_NAME)
        .writeIntAttr("x", centerPoint.x)
        .writeIntAttr("y", centerPoint.y)
        .closeStartTag()
        .writeRaw(String.valueOf(layer + 1))
        .endElement("text");
  }

  /**
   * Writes the SVG shape.
   * @param writer the writer to use
   * @throws IOException when the writing fails
   */
  protected abstract void writeShape(HtmlWriter writer) throws IOException;

  /**
   * Writes the data- attributes directly on the shape.
   * @param builder the shape builder
   * @throws IOException when the writing fails
   */
  void writeDataAttributes(HtmlElementBuilder builder) throws IOException {
    // Each key gets a "data-" prefix, so the key "href" becomes data-href; keys with null values
    // are not written.
    for (String key : dataAttributes.keySet()) {
      Object object = dataAttributes.get(key);
      if (object != null) {
        builder.writeAttr("data-" + key, String.valueOf(object));
      } 
    }
  }
  
  /**
   * Writes the data-layer and data-original-layer.
   * @param builder the writer to use
   * @throws IOException when the writing fails
   */
  void writeLayerAttributes(HtmlElementBuilder builder) throws IOException {
    // Both attributes are written with the same value.
    builder.writeIntAttr("data-layer", layer);
    builder.writeIntAttr("data-original-layer", layer);
  }
}
