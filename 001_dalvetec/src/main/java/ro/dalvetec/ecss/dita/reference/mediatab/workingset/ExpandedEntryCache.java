package ro.dalvetec.ecss.dita.reference.mediatab.workingset;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ecss.images.gallery.view.UrlImage;
import ro.dalvetec.exml.editor.finders.WorkingSetPO;
import ro.dalvetec.exml.editor.finders.WorkingSetType;
import ro.dalvetec.exml.options.Options;

/**
 * A singleton used to hold resources about the expanded working set 
 * and how the entries contained by the current expanded working set look.
 * 
 * That way we can decide better if a modification has occurred or not.
 */
public final class ExpandedEntryCache {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ExpandedEntryCache.class.getName());
  
  /**
   * A map that holds the working set expanded entries for each of the WorkingSet
   */
  private final Map<WorkingSetPO, List<String>> expandedEntries = Collections.synchronizedMap(new HashMap<>());

  /**
   * A map that holds a media item cache for building the current expanded entries
   */
  private final Map<String, GalleryItem> mediaItemCache = Collections.synchronizedMap(new HashMap<>());
  
  /**
   * The shared instance.
   */
  private static ExpandedEntryCache instance;

  /**
   * Private constructor.
   * Use the method {@code getInstance()} in order to get the resource keeper of this class.
   */
  private ExpandedEntryCache() {}
  
  /**
   * Obtain the singleton resource keeper.
   * 
   * @return reference to the resource keeper.
   */
  public static synchronized ExpandedEntryCache getInstance() {
    // The synchronized getter ensures only one instance is created even with concurrent first
    // calls.
    if (instance == null) {
      instance = new ExpandedEntryCache();
    }
    return instance;
  }
  
  /**
   * It goes through all WorkingSets and expand the relevant ones.
   * Meaning active WorkingSets of media type.
   * 
   * @return list of expanded entries from all active WorkingSet.
   */
  public synchronized String[] getActiveEntryPaths() {
    // The working sets are re-read from the options on each call. Only their expansions are
    // cached.
    Options options = Options.getInstance();
    // Determine the set of WorkingSet
    WorkingSetPO[] sets = (WorkingSetPO[]) options.getObjectArrayProperty(
        "key.media.tab.defined.working.sets", WorkingSetPO.class);
    
    Set<String> entryPaths = new HashSet<>();
    if (sets != null) {
      for (int index = 0; index < sets.length; index++) {
        WorkingSetPO workingSet = sets[index];
        
        // If the WorkingSet is of the supported type and is active try to see if there is are expanded entries
        if (WorkingSetType.TYPE_MEDIA == workingSet.getType() 
            && ((MediaWorkingSetPO)workingSet).isActive()) {
          // The lookup is by set equality, which covers name, active flag and entries. A set whose
          // entries changed misses and is expanded again. The old expansion stays until
          // clearCache.
          List<String> list = expandedEntries.get(workingSet);
          if(list == null) {
            // Expand entries and add them to the list
            list = workingSet.getExpandedEntries(null, true);
            expandedEntries.put(workingSet, list);
          } else {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Expanded entries aleady cached for " + workingSet.getName() + 
                  " elements: " + list.size());
            }
          }
          // Paths are merged into a HashSet, so a path in several active sets is returned once,
          // and result order is not defined.
          entryPaths.addAll(list);
        }
      }
    }
    return entryPaths.toArray(new String[0]);
  }
  
  /**
   * It goes through all WorkingSets and expand the relevant ones (i.e. active WorkingSets of media type).
   * 
   * @return list of  new media items or previously expanded items from all active WorkingSet.
   */
  public synchronized Set<GalleryItem> getMediaItems() {
    Set<GalleryItem> images = new HashSet<>();
    
    String[] activeEntryPaths = getActiveEntryPaths();
    for (String entryPath : activeEntryPaths) {
      // A supported path is wrapped once and the same GalleryItem is reused on later calls.
      GalleryItem galleryItem = mediaItemCache.get(entryPath);
      // Unsupported paths are never cached, so they are checked again on each call.
      if (galleryItem == null && MediaItemUtil.isSupportedMediaPath(entryPath)) {
        URL entryUrl = URLUtil.convertToURL(entryPath);
        galleryItem = new UrlImage(entryUrl);
        mediaItemCache.put(entryPath, galleryItem);
      }
      if (galleryItem != null) {
        // Needed to add also previous expanded item cached.
        images.add(galleryItem);
      }
    }
    return images;
  }
  
  /**
   * If there is any modification done to the working set (either changing the entries, disable or enable
   * media working sets),
   * then we need to refresh the cache as the set expanded entries might be different.
   */
  public void clearCache() {
    // Both maps are cleared, so the next call re-expands the active sets and rebuilds their items.
    expandedEntries.clear();
    mediaItemCache.clear();
  }
}
