package ro.dalvetec.ecss.images;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageRenderingContext;

/**
 * Raster image loader.
 */
public class RasterImageLoader extends ImageLoaderBase {

    /**
     * Creates an instance of the loader.
     *
     * @param key The image cache key.
     */
    public RasterImageLoader(ImageCacheKey key) {
        super(key);
    }

    /**
     * Checks whether the URL may be from a remote connection.
     *
     * @param url Url to check.
     *
     * @return always false.
     */
    @Override
    protected boolean isRemoteUrl(URL url) {
        // Raster URLs are never treated as remote.
        return false;
    }

    /**
     * Resizes the image.
     *
     * @param image image to resize.
     * @return the same image.
     */
    @Override
    protected Image resizeImage(Image image) {
        return image;
    }


    /**
     * @see ro.dalvetec.ecss.images.ImageLoader2#createRenderingContext(ro.dalvetec.exml.view.graphics.Font,
     * ro.dalvetec.exml.view.graphics.Rectangle)
     */
    @Override
    protected ImageRenderingContext createRenderingContext(
          Font font,
          Rectangle originalBounds) {
        // The original bounds are ignored; raster images are rendered at their own size.
        return new ImageRenderingContext(font);
    }

    /**
     * Scales the given image so it fills the given width exactly.
     * The height is adjusted as well, to keep the image proportional.
     *
     * @param image Image to scale. Can't be <code>null</code>.
     * @param w Desired width.
     * @param h Image height, not used.
     * @return  The scaled image.
     */
  @Override
  protected Image scaleImage(Image image, int w, int h) {
    Image result = image;
    int imgWidth = image.getWidth(null);
    // A negative (unknown) width, or a width already equal to w, leaves the image unchanged. A 400
    // x 300 image scaled to w = 200 gets a height of 150.
    if (imgWidth != w && imgWidth > 0) {
      int newHeight = (int)((float) (image.getHeight(null) * (w)) / ((float) imgWidth));
      // A height that rounds down to 0 also keeps the original.
      if (newHeight > 0) {
        BufferedImage newImage = new BufferedImage(w, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D) newImage.getGraphics();
        graphics.setRenderingHint(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics.drawImage(
            image,
            0,
            0,
            w,
            newHeight,
            null);
        result = newImage;
      }
    }
    return result;
  }

  /**
   * Adjusts the image.
   *
   * @param image The image to adjust.
   *
   * @return  Bitmap images are not adjusted.
   */
  @Override
  protected Image adjustImage(Image image) {
    return image;
  }

  /**
   * Load the image.
   *
   * @return  The loaded image.
   * @throws IOException
   */
  @Override
  public BufferedImage loadContent() throws IOException {
    // The base loader must produce a BufferedImage here, otherwise the cast fails.
    return (BufferedImage)super.loadContent();
  }

  /**
   * Raster images are not rendered as vectorial images.
   *
   * @param handler The image handler.
   *
   * @return  always <code>false</code>.
   */
  @Override
  protected boolean canHandleVectorial(ImageHandler handler){
    // So loadImage never computes vectorial content bounds for raster loaders.
    return false;
  }

  /**
   * @return always <code>false</code>.
   */
  @Override
  protected boolean shouldScale(){
    return false;
  }
}
