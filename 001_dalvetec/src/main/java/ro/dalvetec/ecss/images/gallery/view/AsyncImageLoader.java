package ro.dalvetec.ecss.images.gallery.view;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.images.ImageCache;
import ro.dalvetec.ecss.images.ImageCacheKey;
import ro.dalvetec.ecss.images.ImageLoader2;
import ro.dalvetec.ecss.images.ImposedDimensions;
import ro.dalvetec.ecss.images.UnsupportedImageFormatException;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ecss.images.gallery.ThumbnailInfo;
import ro.dalvetec.ecss.images.gallery.ThumbnailListener;
import ro.dalvetec.ecss.images.gallery.ThumbnailProvider;
import ro.dalvetec.ecss.images.gallery.VisibilityTest;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.ui.hidpi.RetinaIcon;
import ro.dalvetec.ui.hidpi.RetinaImage;

/**
 * Loads images asynchronously.
 */
public class AsyncImageLoader implements ThumbnailProvider {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AsyncImageLoader.class.getName());

  /**
   * Thread count.
   */
  private static final int THREAD_COUNT = 4;

  /**
   * Thread pool executor.
   */
  private ExecutorService executor;
  
  /**
   * Image cache.
   */
  private ImageCache imageCache = null;
  
  /**
   * The listeners notified when a certain URL is loaded. 
   */
  private List<ThumbnailListener> listeners = new ArrayList<ThumbnailListener>();
  
  /**
   * Set that holds all keys that are being loaded at a specific moment.
   */
  private Set<ImageCacheKey> pendingLoads = Collections.synchronizedSet(new HashSet<>());
  
  /**
   * Map that holds error messages for all entries in image cache that fail loading.
   */
  private Map<ImageCacheKey, String> loadErrors = Collections.synchronizedMap(new HashMap<>());

  /**
   * Determines if an area of the panel is visible or not.
   */
  private VisibilityTest viewportChecker;
  
  /**
   * Create an image loader with the given attributes.
   *  
   * @param imageCache The image cache, not <code>null</code>
   * @param viewportChecker Determines if an area of the panel is visible.
   */
  public AsyncImageLoader(ImageCache imageCache, VisibilityTest viewportChecker) {
    this.imageCache = imageCache;
    this.viewportChecker = viewportChecker;
  }
  
  @Override
  public void addListener(ThumbnailListener listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  /**
   * Obtain the thread pool for image loading.
   *  
   * @return The pool.
   */
  private ExecutorService getExecutor() {
    // The pool is rebuilt on demand after dispose or shutdown, so thumbnails can still be
    // requested afterwards.
    if (executor == null || executor.isShutdown() || executor.isTerminated()) {
      executor = Executors.newFixedThreadPool(THREAD_COUNT);
    }
    return executor;
  }

  @Override
  public void dispose() {
    if (executor != null) {
      executor.shutdown(); 
      try {
        // Waits at most 3 seconds for running loads; an interrupt only ends the wait early.
        // Clearing the field makes the next request build a fresh pool.
        executor.awaitTermination(3, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
      }
      executor = null;
    }
    // Listeners must be added again after dispose.
    listeners.clear();
  }
  
  /**
   * @see ro.dalvetec.ecss.images.gallery.ThumbnailProvider#createThumbnail(ro.dalvetec.ecss.images.gallery.GalleryItem, ro.dalvetec.exml.view.graphics.Dimension, java.awt.Rectangle)
   */
  @Override
  public ThumbnailInfo createThumbnail(final GalleryItem item, final Dimension imageThumbSize, final Rectangle itemRect) {
    Icon icon = null;
    // Missing icon will be used by default.
    MediaType2 mediaType = item.getMediaType();
    ThumbnailInfo thumbnailInfo = null;

    if (MediaType2.IMAGE_FILE == mediaType) {
      // The key holds the URL plus the thumbnail size, so the same URL at another size is a
      // separate cache entry with its own load.
      final ImageCacheKey cacheKey = new ImageCacheKey(item.getUrl(), null);
      ImposedDimensions imposedDimensions = new ImposedDimensions(imageThumbSize.width, imageThumbSize.height, -1, true, false);
      cacheKey.setDimensions(imposedDimensions);
      // Obtain the entry from the image cache if it's already there.
      ImageLoader2 imageLoader = imageCache.getCachedImageLoader(cacheKey, true);
      // A cached entry that is not loaded yet submits no task; the default icon and any recorded
      // error are shown instead.
      if (imageLoader != null) {
        if (imageLoader.isLoaded()) {
          try {
            final Object content = imageLoader.getContent();
            ImageIcon imageIcon = null;
            if (content instanceof Image) {
              Image image = (Image) content;
              if (image instanceof RetinaImage) {
                imageIcon = new RetinaIcon((RetinaImage) image);
              } else {
                imageIcon = new ImageIcon(image);
              }
            }
            // If the content is not an Image, the thumbnail carries a null icon.
            thumbnailInfo = new ThumbnailInfo(imageIcon);
                    
          } catch (IOException ex) {
            // Cannot create a thumbnail image. Use missing icon
            // instead
            logger.error(ex.getMessage(), ex);
          }
        }
      } else {
        // Check if load is pending.
        if (!pendingLoads.contains(cacheKey)) {
          // Not loaded and no load pending. Send load task to executor.
          pendingLoads.add(cacheKey);
          getExecutor().submit(() -> {
            // Visibility is tested when the task runs, not when it is queued. An item scrolled
            // away meanwhile is neither loaded nor announced, and it is queued again the next time
            // it is drawn.
            boolean visible = viewportChecker.isVisible(itemRect);
              try {
                if (logger.isDebugEnabled()) {
                  logger.debug("Load " + item.getName() + " on thread: " + Thread.currentThread().getName());
                }
                if (visible) {
                  imageCache.loadImage(cacheKey);
                }
                if (logger.isDebugEnabled()) {
                  logger.debug("Done! On thread: " + Thread.currentThread().getName());
                }
                if (visible) {
                  // Loaded and visible. Notify listeners.
                  for (ThumbnailListener listener : listeners) {
                    listener.onUrlChanged(cacheKey.getUrl());
                  }
                }
                // Remove possible error message for item.
                loadErrors.remove(cacheKey);
              } catch (IOException ex) {
                if (ex instanceof UnsupportedImageFormatException) {
                  // No message is shown for unsupported formats.
                  loadErrors.put(cacheKey, "");
                } else {
                  loadErrors.put(cacheKey, ex.getMessage());
                }
                logger.debug(ex.getMessage(), ex);
              } finally {
                pendingLoads.remove(cacheKey);
              }
            });
          }
        }
      // Reached when there is no cached entry, the entry is still loading, or reading its content
      // failed. The error is null when none was recorded for this key.
      if (thumbnailInfo == null) {
        // An entry was not found in image cache. Use default icon.
        icon = ThumbnailIconCache.getInstance().getIcon(imageThumbSize, item);
        thumbnailInfo = new ThumbnailInfo(icon, loadErrors.get(cacheKey));
      }
    } else {
      // Non-image items never use the image cache or the executor.
      icon = ThumbnailIconCache.getInstance().getIcon(imageThumbSize, item);
      thumbnailInfo = new ThumbnailInfo(icon);
    }
    return thumbnailInfo;
  }

  /**
   * Set the test that determines if an area of the panel is visible.
   * 
   * @param viewportChecker The visibility test.
   */
  public void setViewportChecker(VisibilityTest viewportChecker) {
    // Tasks read this field when they start, so a new test also applies to loads already queued.
    this.viewportChecker = viewportChecker;
  }
  
}
