package ro.dalvetec.exml.workspace.images.holders;

import java.awt.image.BufferedImage;

/**
 * The buffered image holder.
 */
public class BufferedImageHolder {
  /** The img. */
  private BufferedImage img;

  /**
   * Constructor.
   * @param img The img.
   */
  public BufferedImageHolder(BufferedImage img) {
    this.img = img;
  }
}
