package ro.dalvetec.exml.workspace.images.holders;

import ro.dalvetec.exml.workspace.api.util.ImageHolder;

import java.awt.image.BufferedImage;

/**
 * The buffered image holder.
 */
public class BufferedImageHolder implements ImageHolder {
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
