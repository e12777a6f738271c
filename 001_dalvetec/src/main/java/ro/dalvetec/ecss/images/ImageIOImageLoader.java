package ro.dalvetec.ecss.images;

/**
 * The image io image loader.
 */
public class ImageIOImageLoader {
  /** The image cache key. */
  private ImageCacheKey imageCacheKey;

  /**
   * Constructor.
   */
  public ImageIOImageLoader(ImageCacheKey imageCacheKey) {
    this.imageCacheKey = imageCacheKey;
  }
}
