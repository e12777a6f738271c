package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageRenderingContext;

/**
 * The image loader base.
 */
public class ImageLoaderBase {
  /** The context. */
  public Object context;

  /** The image cache key. */
  private ImageCacheKey imageCacheKey;

  /**
   * Constructor.
   */
  public ImageLoaderBase(ImageCacheKey imageCacheKey) {
    this.imageCacheKey = imageCacheKey;
  }

  /**
   * Constructor.
   */
  public ImageLoaderBase() {
  }

  /**
   * Tells if remote url.
   */
  protected boolean isRemoteUrl(URL url) {
    return false;
  }

  /**
   * Resize image.
   */
  protected Image resizeImage(Image image) {
    return null;
  }

  /**
   * Create rendering context.
   */
  protected ImageRenderingContext createRenderingContext( Font font, Rectangle originalBounds) {
    return null;
  }

  /**
   * Scale image.
   */
  protected Image scaleImage(Image image, int w, int h) {
    return null;
  }

  /**
   * Adjust image.
   */
  protected Image adjustImage(Image image) {
    return null;
  }

  /**
   * Load content.
   */
  public BufferedImage loadContent() throws IOException {
    return null;
  }

  /**
   * Can handle vectorial.
   */
  protected boolean canHandleVectorial(ImageHandler handler) {
    return false;
  }

  /**
   * Should scale.
   */
  protected boolean shouldScale() {
    return false;
  }

  /**
   * Compute scaled data.
   */
  public ImageSize computeScaledData(int value, int value2) {
    return null;
  }
}
