package ro.dalvetec.ecss.images.gallery.view;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import javax.swing.Icon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ui.DualIconDifference;
import ro.dalvetec.ui.Icons;

/**
 * Caches for each size of the image preview an icon for a {@link MediaType2} type. Will minimize
 * the need of thumbnails generation.
 */
public class ThumbnailIconCache {

  private static final Logger logger =
      LoggerFactory.getLogger(
          ThumbnailIconCache.class.getName());
  
  /**
   * The size of the thumbnail as last used. It is required to be able to reuse the icons.
   */
  private static Dimension cachedSize = null;
  
  private static final Icon videoIcon =
      Icons.getIcon("/images/ThumbnailVideoType.png");
  
  private static final Icon audioIcon = Icons.getIcon("/images/ThumbnailAudioType.png");

  private static final Icon missingIcon = Icons.getIcon("/images/ThumbnailMissingFile.png");
   
   private static final Icon othersIcon = Icons.getIcon("/images/ThumbnailOthersType.png");

   /**
    * Embedded media combines the video icon with a decorator through DualIconDifference.
    */
   private static final Icon embeddedIcon = new DualIconDifference(videoIcon , Icons.getIcon("/images/ThumbnailDecorator24.png"));

  /**
   * Cache sizes are limited to the number of MediaTypes;
   */
  private static final Cache<MediaType2, Icon> iconCache =
      CacheBuilder.newBuilder().maximumSize(5).build();
  
  private static ThumbnailIconCache instance = null;

  private ThumbnailIconCache() {
  }

  /**
   * All state is static; the instance only gives access to getIcon.
   */
  public static ThumbnailIconCache getInstance() {
    if (instance == null) {
      instance = new ThumbnailIconCache();
    }
    return instance;
  }

  /**
   * Returns the constant icon.
   *
   * @param dimension the size of this thumbnail.
   * @param item the image for which the thumbnail is created.
   * @return null if not cached.
   */
  public Icon getIcon(
      Dimension dimension,
      GalleryItem item) {
    // Entries are refilled whenever the requested size differs from the last one. The same icons
    // are stored for every size.
    if (cachedSize == null || !Equaler.verifyEquals(cachedSize, dimension)) {
      iconCache.cleanUp();
      // Image files get the missing-file icon here; the other types get their own type icon.
      iconCache.put(MediaType2.IMAGE_FILE, missingIcon);
      iconCache.put(MediaType2.AUDIO_FILE, audioIcon);
      iconCache.put(MediaType2.VIDEO_FILE, videoIcon);
      iconCache.put(MediaType2.OTHERS, othersIcon);
      iconCache.put(MediaType2.EMBEDDED_FILE, embeddedIcon);
      cachedSize = dimension;
    }
    MediaType2 key = item.getMediaType();
    // Returns null when the item's media type has no entry.
    Icon ce = iconCache.getIfPresent(key);
    if (logger.isDebugEnabled()) {
      if (ce != null) {
        logger.debug("Type: " + key + " icon: " + ce.hashCode());
      }
    }
    return ce;
  }

  /**
   * Cleans up the cache and forgets the cached size.
   */
  public static void clearCache() {
    // Resetting cachedSize makes the next getIcon call refill all entries.
    iconCache.cleanUp();
    cachedSize = null;
  }
}
