package ro.dalvetec.ecss.images;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;

/**
 * LRU cache that manages the loaded images and keeps memory usage in normal
 * limits.
 */
public class ImageCache2 {
  /**
   * Default maximal bytes that will be in used by all cached images.
   */
  public static int defaultMaxBytes = 30*1024*1024;
  
  /**
   * Default minimum entries count.
   */
  private static final int defaultMinEntries = 4;
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ImageCache2.class.getName());
  /**
   * The Loaded entries.
   */
  private final LinkedHashMap<ImageCacheKey,CacheEntry> entries = new LinkedHashMap<ImageCacheKey,CacheEntry>(2);
  /**
   * The minimum entries to keep in old cache.
   */
  private int minEntries;
  /**
   * The maximal usable bytes to hold in memory. The old images are removed in LRU style.  
   */
  private final int maxBytes;
  /**
   * The instance
   */
  private static ImageCache2 instance; 

  /**
   * Get the entries loaded.
   * 
   * @return the loaded entries.
   */
  HashMap<ImageCacheKey,CacheEntry> getEntries() {
    // Returns the live backing map rather than a copy, so changes made through it skip the LRU
    // trimming and the instance lock.
    return entries;
  }

  /**
   * Build a cache to use the specified maximum memory usage bytes and to keep at least minEntries images in memory.
   * 
   * @param maxBytes Maximum memory usage bytes. 
   * @param minEntries Minimum images to remain in memory.
   */
  ImageCache2(int maxBytes, int minEntries) {
    this.maxBytes = maxBytes;
    this.minEntries = minEntries;
  }
  
  /**
   * Get the image loader associated with the specified key. Null if not found.
   * 
   * @param key The key used to get the image loader.
   * @return The image loader. 
   */
  public synchronized ImageLoader2 get(ImageCacheKey key){
    ImageLoader2 result = null;
    // Removing and re-inserting moves the entry to the tail of this insertion-ordered map.
    // Iteration therefore runs from least to most recently used, and sweep and removeEntries rely
    // on that order to reach the oldest entries first.
    CacheEntry e = entries.remove(key);
    if (e != null){
      //put it as the most recent used
      entries.put(key, e);
      result = e.getValue();
      trimIfNeeded();
    }
    
    return result;
  }
  
  /**
   * Put the specified image loader associated to the given key.
   * 
   * @param key The given key.
   * @param value The image loader that will be associated with the key.
   */
  public synchronized void put(ImageCacheKey key, ImageLoader2 value) {
      remove(key);
      CacheEntry e = new CacheEntry(key, value);
      entries.remove(key);
      // The explicit removal before put places the new entry at the most recently used end even
      // when the key was already present. A plain put on an existing key would keep its old
      // position.
      entries.put(key,e);
      trimIfNeeded();
  }
  
  /**
   * Clear the from cache the images that consumes more then the maximum memory allowed or to keep more images in memory then the minimum allowed.
   */
  private void trimIfNeeded() {
      // Trimming runs in two passes. The first pass only clears decoded content and keeps every
      // key; the second also drops entries whose content is already empty and releases their
      // cache. Exceptions are logged and not rethrown, so a failing loader never breaks get or
      // put.
      try {
          boolean onlyLocal = false;
          if (isOverLimit()) {
              //first release only the loaded content of the images
              sweep(onlyLocal);
          }

          //still over the limit, then drop entries
          if (isOverLimit()) {
              // The 2000-entry cap is checked only when memory is within limits, and
              // removeEntries(false) then releases every entry, not just the excess.
              onlyLocal = true;
              sweep(onlyLocal);
          } else if (entries.size() > 2000) {
              //prevent getting more then 2000 entries in cache
              removeEntries(false);
          }
      } catch (Exception e) {
          logger.warn(e.getMessage(), e);
      }
  }
  
  /**
   * Sweep the cache released only the content for certain image cache keys(
   * if the image has a persistent image cache that will be loaded
   * later) if onlyLocal = false or dropping the entirely image cache key
   * if onlyLocal = true.
   * @param onlyLocal if false release only the image content for images that have persistent image cache,
   * if true drop the entirely cache key.
   */
  private void sweep(boolean onlyLocal) {
      // Walks from the least recently used entry and stops as soon as isOverLimit turns false. An
      // entry that still holds content is only cleared in either pass; it can be dropped only on a
      // later pass, once its memory size is zero.
      Iterator<CacheEntry> it = entries.values().iterator();
      // isOverLimit rescans all entries, so each step of this loop costs time linear in the cache
      // size.
      while (it.hasNext() && isOverLimit()) {
          CacheEntry e = it.next();
          ImageLoader2 l = e.getValue();
          if (l.getMemorySize() > 0){
            l.clearContent();
          } else if (onlyLocal){
            it.remove();
            l.releaseCache();
          }
      }
  }
  
  /**
   * Check if the usable memory is over limits.
   * @return true if you should clear some stuff from cache.
   */
  private boolean isOverLimit() {
      int bytes = 0;
      int images = 0;
      try {

          for (CacheEntry e : entries.values()) {
              if (e == null || e.value == null) 
                  continue;
              
              // Both the in-memory content and the cached size count toward the limit. An image
              // counts toward the minimum only if it holds at least one byte.
              int clr = e.value.getMemorySize() + e.value.getCachedSize();
              bytes += clr;
              if (clr > 0) {
                  images++;
              }
          }
      } catch (Exception e) {
          logger.error(e.getMessage(), e);
      }
      
      boolean over = bytes > maxBytes;
      boolean moreThenNeeded = images > minEntries;
      
      // Trimming needs both conditions at once. With the defaults of 30 MB and 4 images, five 10
      // MB images (50 MB) are over the limit, but four 10 MB images (40 MB) are not.
      return over && moreThenNeeded;
  }
  
  /**
   * Get the image cache.
   * 
   * @return The image cache instance.
   */
  public static ImageCache2 getInstance(){
    // The instance is created on first call with the current defaultMaxBytes. Changing
    // defaultMaxBytes later does not affect an instance that already exists.
    if (instance == null){
      instance = new ImageCache2(defaultMaxBytes, defaultMinEntries);
    }
    
    return instance;
  }

  /**
   * Clear the cache entirely releasing all images and associated resources.
   */
  public synchronized void clear() {
    ImageHandlerDispatcher.getInstance().clearCache();
    removeEntries(false);
  }
  
  /**
   * Clear the cache from non local entries. 
   */
  public synchronized void clearNonLocal() {
      removeEntries(true);
  }

  private void removeEntries(boolean onlyRemote) {
    try {
      Iterator<ImageCacheKey> it = entries.keySet().iterator();
      while (it.hasNext()){
        ImageCacheKey key = it.next();
        // Fragment keys pass null to isRemote, which reports null as not remote, so clearNonLocal
        // never drops fragment entries even when they carry a base URL.
        if (!onlyRemote || isRemote(key.isFragment() ? null : key.getUrl())) {
          CacheEntry e = entries.get(key);
          if (e != null){
            ImageLoader2 l = e.getValue();
            if (l != null){
              l.releaseCache();
            }
            
            it.remove();
          }
        }
      } //end while(it.hasNext())
    } catch (Exception e) {
        logger.warn(e.getMessage(), e);
    }
  }
  
  /**
   * Check if URL references a remote location.
   * 
   * @param url The URL.
   * @return true if URL ref remote location.
   */
  private boolean isRemote(URL url){
    // A URL is remote only when it is not on a local drive and does not use the zip protocol. A
    // null URL counts as local.
    return url != null && !URLUtil.isFromLocalDrive(url) && !"zip".equals(url.getProtocol());
  }
  
  /**
   * Remove the cache entry associated with the specified key.
   * 
   * @param key The cache entry key to be removed.
   */
  public synchronized void remove(ImageCacheKey key){
    entries.remove(key);
  }
  
  @Override
  public String toString() {
    return entries.toString();
  }
  
  /**
   * Describe the cache keys.
   * 
   * @return A string containing a list with the keys.
   */
  public String describe(){
      Iterator<ImageCacheKey> it = entries.keySet().iterator();
      List<String> keys = new ArrayList<String>();
      while (it.hasNext()){
        ImageCacheKey key = it.next();
        StringBuilder msg = new StringBuilder();
          msg.append(key.isFragment() ? "XMLFrag": URLUtil.extractFileName(key.getUrl()));
          msg.append(" FS: ").append((key.isCacheable() && key.getFont() != null)  ? key.getFont().getSize() : "-1").append("\n");
          
          keys.add(msg.toString());
      }
      
      Collections.sort(keys);
      
      return keys.toString();
  }
  
  /**
   * A simple cache holder that keeps the (key -> object).
   */
  static class CacheEntry{
    /**
     * The real entry key.
     */
    private final ImageCacheKey key;
    /**
     * The value associated with the key. 
     */
    private final ImageLoader2 value;
    
    /**
     * Holder for a cache entry.
     * 
     * @param key  The key.
     * @param value The image loader.
     */
    private CacheEntry(ImageCacheKey key, ImageLoader2 value){
      this.key = key;
      this.value = value;
    }

    /**
     * Get the image loader. 
     * 
     * @return The image loader.
     */
    public ImageLoader2 getValue() {
      return value;
    }

    /**
     * Get the key associated with the image loader.
     * 
     * @return The key.
     */
    public ImageCacheKey getKey() {
      return key;
    }
    
    @Override
    public String toString() {
      return value.toString();
    }
  }
  
  /**
   * Iterates through the cached entries and removes the cacheable ones.
   */
  public synchronized void removeFlagged() {
    // Drops every key whose isCacheable is true: all fragment keys, and URL keys whose extension
    // had a registered handler when the key was built.
    Iterator<ImageCacheKey> it = entries.keySet().iterator();
    while (it.hasNext()){
      if (it.next().isCacheable()){
        it.remove();
      }
    }
  }

}
