package ro.dalvetec.ecss.images;

/**
 * Base of the loaders that decode the image themselves (raster images): an {@link ImageLoader}
 * that reads the image through the ImageIO readers.
 */
public abstract class ImageLoaderBase extends ImageLoader {

  /**
   * Creates the loader.
   *
   * @param imageCacheKey The image cache key.
   */
  public ImageLoaderBase(ImageCacheKey imageCacheKey) {
    super(imageCacheKey);
  }
}
