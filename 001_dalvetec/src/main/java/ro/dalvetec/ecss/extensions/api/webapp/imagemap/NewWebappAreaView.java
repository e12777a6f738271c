package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * The new webapp area view.
 */
public class NewWebappAreaView {
  /** The value. */
  private int value;

  /** The rectangle. */
  private Rectangle rectangle;

  /**
   * Constructor.
   */
  public NewWebappAreaView(int value, Rectangle rectangle) {
    this.value = value;
    this.rectangle = rectangle;
  }
}
