package ro.dalvetec.ecss.images;

/**
 * Loader of the raster images the ImageIO readers decode (PNG, JPEG, GIF, BMP and the formats of
 * the installed ImageIO plug-ins): reads the image size, decodes the image and scales it to the
 * width its cache key asks for. Its readers are made by {@link ImageLoader#createReader}.
 */
public class ImageIOImageLoader extends RasterImageLoader {

  /**
   * Creates the loader.
   *
   * @param imageCacheKey The image cache key.
   */
  public ImageIOImageLoader(ImageCacheKey imageCacheKey) {
    super(imageCacheKey);
  }
}
