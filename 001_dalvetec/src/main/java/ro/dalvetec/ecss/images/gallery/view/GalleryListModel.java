/*
 * Holds the gallery items and supplies the hooks the filterable list base calls. Items are dropped
 * when they don't fit the column width or don't match the search keywords. The item list is sorted
 * in place either by last-modified time or by source type, depending on the current sort setting.
 * A URL can also be mapped back to every row that shows it.
 */
package ro.dalvetec.ecss.images.gallery.view;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.dita.reference.mediatab.AntNameUtil;
import ro.dalvetec.ecss.images.gallery.GalleryItem;
import ro.dalvetec.ecss.images.gallery.ItemSourceType;
import ro.dalvetec.find.SearchMatcher;
import ro.dalvetec.ui.application.list.model.FilterableListModel;

/**
 * This model manages all the content needed by the gallery.
 *
 */
public class GalleryListModel extends FilterableListModel<GalleryItem> {
  /**
   * Logger.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(
        GalleryListModel.class.getName());

  public GalleryListModel(List<GalleryItem> list) {
    super(list);
  }

  /**
   * Search in all the content for the indices of the item with the specified URL.
   * @param url The URL to look for.
   * @return The list.
   */
  public List<Integer> indicesOf(URL url) {
    // A null URL or an empty model gives an empty list. Several rows may share a URL, so every
    // matching index is collected.
    List<Integer> indices = new ArrayList<Integer>();
    if (url != null && getSize() > 0) {
      int size = getSize();
      for (int index = 0; index < size; index++) {
        if (Equaler.verifyEquals(url, getElementAt(index).getUrl())) {
          indices.add(index);
        }
      }
    }
    return indices;
  }
  @Override
  protected void filterByWidth(List<GalleryItem> items, int columnWidth) {
    if (items != null) {
      // Removes items in place through the iterator, so the passed list must be modifiable. A null
      // list is ignored.
      for (Iterator<GalleryItem> iter = items.iterator(); iter.hasNext();) {
        GalleryItem guy = iter.next();
        if (!guy.fitsWidth(columnWidth)) {
          iter.remove();
        }
      }
    }
  }
  @Override
  protected Collection<? extends GalleryItem> filterItems(
      Collection<GalleryItem> allItems,
      String filter) {
    Collection<GalleryItem> included = new ArrayList<GalleryItem>();
    if (filter == null) {
      filter = "";
    }
    
    Set<String> keywords =
        SearchMatcher.extractKeywords(filter);
    for (GalleryItem item: allItems) {
      if (item.matchesFilter(keywords)) {
        included.add(item);
      }
    }
    return included;
  }
  @Override
  public void sortItems(boolean isFiltered) {
    List<GalleryItem> snapshot = getItems();
    // The two timestamp orders sort by last-modified time; any other setting sorts by source type.
    AntNameUtil mode = AntNameUtil.getSortOrder();
    if (mode == AntNameUtil.OLDEST_TO_NEWEST) {
      sortByLastModified(true, snapshot);
    } else if (mode == AntNameUtil.NEWEST_TO_OLDEST) {
      sortByLastModified(false, snapshot);
    } else {
      sortByType(snapshot);
    }
  }
  private static void sortByType(List<GalleryItem> content) {
    Collections.sort(
        content,
        new Comparator<GalleryItem>() {
          @Override
          public int compare(GalleryItem o1, GalleryItem o2) {
            ItemSourceType sourceForO1 = o1.getSourceType();
            ItemSourceType sourceForO2 = o2.getSourceType();
            // Key items go before URL items, and URL items follow their natural order. Two key
            // items compare equal, so the stable sort keeps their existing relative order.
            if (
                sourceForO1 == ItemSourceType.TYPE_KEY &&
                sourceForO2 == ItemSourceType.TYPE_URL) {
              return -1;
            }
            if (sourceForO1 == ItemSourceType.TYPE_URL  && sourceForO2 == ItemSourceType.TYPE_KEY) {
              return 1;
            }
            if (sourceForO1 == ItemSourceType.TYPE_URL  && sourceForO2 == ItemSourceType.TYPE_URL) {
              return o1.compareTo(o2);
            }
            return 0;
          }
        });
  }

  private static void sortByLastModified(final boolean oldestFirst, List<GalleryItem> content) {
    // Each item's timestamp is read once and then reused, because getLastModified queries the file
    // system. This also keeps each value fixed for the whole sort.
    final Map<GalleryItem, Long> cache = new HashMap<GalleryItem, Long>();
    // If the sort throws IllegalArgumentException, the error is logged and the list is sorted by
    // source type instead.
    try {
      Collections.sort(
          content,
          new Comparator<GalleryItem>() {
            @Override
            public int compare(GalleryItem o1, GalleryItem o2) {
              long v1 = cache.computeIfAbsent(o1, item -> item.getLastModified());
              long v2 = cache.computeIfAbsent(o2, item -> item.getLastModified());
              // The difference is reduced to -1, 0 or 1. For example, with oldestFirst and
              // timestamps 5000 and 3000, the difference is 2000, which gives 1, so o2 goes first.
              long compValue = oldestFirst
                ? v1 - v2
                : v2 - v1;
              int value = 0;
              if (Long.compare(compValue, 0L) < 0) {
                value = -1;
              } else if (Long.compare(compValue, 0L) > 0) {
                value = 1;
              }
              return value;
            }
          });
    } catch (IllegalArgumentException e) {
      // Timsort "Comparison method violates its general contract!".
      logger.error(e.getMessage(), e);
      // Fallback to sorting by type.
      sortByType(content);
    }
  }
}
