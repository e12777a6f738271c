package ro.dalvetec.ecss.images;

import java.io.IOException;

/**
 * The image cache.
 */
public class ImageCache {
  /**
   * Create loader.
   */
  protected ImageLoader2 createLoader(ImageCacheKey key) {
    return null;
  }

  /**
   * Scale content.
   */
  public Object scaleContent(Object image, int imageWidth) {
    return null;
  }

  /**
   * Tells if supported.
   */
  protected boolean isSupported(ImageLoader2 loader) {
    return false;
  }

  /**
   * Gets the cached image loader.
   */
  public ImageLoader2 getCachedImageLoader(ImageCacheKey imageCacheKey, boolean flag) {
    return null;
  }

  /**
   * Load image.
   *
   * @throws IOException When the image cannot be read.
   */
  public void loadImage(ImageCacheKey imageCacheKey) throws IOException {
  }
}
