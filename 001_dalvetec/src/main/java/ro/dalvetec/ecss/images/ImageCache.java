package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.ui.ImageUtil;

/**
 * Keeps the loaded images by their cache keys (URL and imposed size), the least recently used
 * going first when the cache is full. Subclasses choose the loader of a key and the loaders they
 * accept.
 */
public class ImageCache {
  /** The number of images kept. */
  private static final int MAX_ENTRIES = 256;

  /** The loaded images, in the order of their use. */
  private final Map<ImageCacheKey, ImageLoader2> loaders =
      new LinkedHashMap<ImageCacheKey, ImageLoader2>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ImageCacheKey, ImageLoader2> eldest) {
          return size() > MAX_ENTRIES;
        }
      };

  /**
   * @param key The key of an image.
   * @return The loader of the image: the raster image loader.
   */
  protected ImageLoader2 createLoader(ImageCacheKey key) {
    return new RasterImageLoader(key);
  }

  /**
   * @param image An image.
   * @param imageWidth The width to scale to.
   * @return The image scaled to the width, keeping its proportions; other content as it is.
   */
  public Object scaleContent(Object image, int imageWidth) {
    return image instanceof Image ? ImageUtil.scaleToWidth((Image) image, imageWidth) : image;
  }

  /**
   * @param loader A loader made for a key.
   * @return <code>true</code> if the cache keeps the images of such a loader.
   */
  protected boolean isSupported(ImageLoader2 loader) {
    return loader != null;
  }

  /**
   * @param imageCacheKey The key of an image.
   * @param markUsed <code>true</code> to count this as a use, keeping the image longer.
   * @return The loader of the image if it was loaded into the cache, <code>null</code> if not.
   */
  public ImageLoader2 getCachedImageLoader(ImageCacheKey imageCacheKey, boolean markUsed) {
    synchronized (loaders) {
      if (markUsed) {
        return loaders.get(imageCacheKey);
      }
      for (Map.Entry<ImageCacheKey, ImageLoader2> entry : loaders.entrySet()) {
        if (entry.getKey().equals(imageCacheKey)) {
          return entry.getValue();
        }
      }
      return null;
    }
  }

  /**
   * Loads an image into the cache.
   *
   * @param imageCacheKey The key of the image.
   * @throws UnsupportedImageFormatException When no accepted loader reads such images.
   * @throws IOException When the image cannot be read.
   */
  public void loadImage(ImageCacheKey imageCacheKey) throws IOException {
    ImageLoader2 loader = createLoader(imageCacheKey);
    if (!isSupported(loader)) {
      throw new UnsupportedImageFormatException();
    }
    loader.getContent();
    synchronized (loaders) {
      loaders.put(imageCacheKey, loader);
    }
  }
}
