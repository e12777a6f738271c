package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import ro.dalvetec.exml.view.graphics.Shape;

/**
 * An area read back from the SVG overlay of an image map: its layer and its shape.
 */
public class NewWebappAreaView {
  /** The layer: the index of the area in its map, -1 when unknown. */
  private int value;

  /** The shape: a rectangle, circle or polygon. */
  private Shape shape;

  /**
   * Constructor.
   *
   * @param value The layer of the area, -1 when unknown.
   * @param shape The shape of the area.
   */
  public NewWebappAreaView(int value, Shape shape) {
    this.value = value;
    this.shape = shape;
  }
}
