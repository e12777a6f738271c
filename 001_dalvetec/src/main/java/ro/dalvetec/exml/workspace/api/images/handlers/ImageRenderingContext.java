package ro.dalvetec.exml.workspace.api.images.handlers;

import ro.dalvetec.exml.view.graphics.Font;

/**
 * The image rendering context.
 */
public class ImageRenderingContext {
  /** The font. */
  private Font font;

  /**
   * Constructor.
   * @param font The font.
   */
  public ImageRenderingContext(Font font) {
    this.font = font;
  }
}
