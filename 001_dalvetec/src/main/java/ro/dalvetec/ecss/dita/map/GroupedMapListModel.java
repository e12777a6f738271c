package ro.dalvetec.ecss.dita.map;

import java.net.URL;
import java.util.Map;

import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.ParentFrame;

/**
 * A model which contains the available DITA maps.
 * An extension of MapListModel which groups the items in the current context and other contexts.
 */
public class GroupedMapListModel extends MapListModel {
  
  /**
   * The list of URLs with the same location key as the opened editor.
   * Can be <code>null</code> if there is no opened editor.
   */
  private SortedList<URL> currentContextUrls = null;
  
  /**
   * The location key of the currently opened editor.
   * The key is created using URLUtil.getEditorLocationKey(URL url, boolean optional).
   * Can be <code>null</code> if there is no opened editor.
   */
  private String currentLocationKey = null;
  

  /**
   * Constructor.
   * 
   * @param fileNames The simple names of the files to be displayed.
   * @param localFilePaths The paths to local files, if the files are online
   * or null if the files are local
   * @param locationKeys an array of strings with the keys used to identify
   * the location of the files in a particular context.
   * @param currentPath the current path
   * @param frame The parent frame.
   */
  public GroupedMapListModel(
      String fileNames[], 
      String localFilePaths[],
      String locationKeys[],
      String currentPath, 
      ParentFrame frame) {
    super(fileNames, localFilePaths, locationKeys, currentPath, frame);
  }


  /**
   * Set the location of the current editor and regroup the items.
   * 
   * @param url The editor URL, may be <code>null</code>.
   */
  public void setLocation(URL url) {
    // Capture the selection as an internal index before the grouping changes, because external
    // indexes depend on the current context. Converting it back afterwards keeps the same URL
    // selected in the new order.
    int oldSelectedIndex = toInternalIndex(getSelectedIndex());
    if (url != null) {
      currentLocationKey = URLUtil.getEditorLocationKey(url, true);
      // If no URL has this key, the list is null and the model shows the ungrouped order. The key
      // is kept so a later lazy lookup can still find the list once a URL with that key is added.
      currentContextUrls = urlsByLocation.get(currentLocationKey);
    } else {
      currentLocationKey = null;
      currentContextUrls = null;
    }
    
    // Change the selected file in the new context
    setSelectedIndex(toExternalIndex(oldSelectedIndex));
  }

  /**
   * @see ro.dalvetec.ecss.dita.map.MapListModel#insertSorted(java.net.URL)
   */
  @Override
  protected int insertSorted(URL url) {
    // Lazily resolve the URLs of the current context.
    if (currentContextUrls == null && currentLocationKey != null) {
      currentContextUrls = urlsByLocation.get(currentLocationKey);
    }
    int addedIndex;
    if (currentContextUrls != null) {
      //First check if new URL from the current context
      if (currentLocationKey.equals(URLUtil.getEditorLocationKey(url, true))) {
        // Add to current context
        addedIndex = currentContextUrls.addWithSort(url);
      } else {
        //Add to the department of OtherContexts
        int precedingCount = getPrecedingCount();
        // precedingCount is taken before the insert. In the shown order the current context comes
        // first, so a position before it moves down by the context size. For example, with
        // precedingCount 3, a context of 2 and an insert at 1, the result is 1 + 2 = 3.
        addedIndex = super.insertSorted(url);
        if (addedIndex <= precedingCount) {
          addedIndex += currentContextUrls.size();
        }
      }
    } else {
      addedIndex = super.insertSorted(url);
    }
    return addedIndex;
  }

  /**
   * @see ro.dalvetec.ecss.dita.map.MapListModel#getUrlAt(int)
   */
  @Override
  protected URL getUrlAt(int index) {
    // Lazily resolve the URLs of the current context.
    if (currentContextUrls == null &&  currentLocationKey != null) {
      currentContextUrls = urlsByLocation.get(currentLocationKey);
    }
    return super.getUrlAt(toInternalIndex(index));
  }

  /**
   * @see ro.dalvetec.ecss.dita.map.MapListModel#removeAt(int)
   */
  @Override
  protected void removeAt(int index) {
    // Lazily resolve the URLs of the current context.
    if (currentContextUrls == null &&  currentLocationKey != null) {
      currentContextUrls = urlsByLocation.get(currentLocationKey);
    }
    super.removeAt(toInternalIndex(index));
  }

  /**
   * Get the number of elements before the currentContext
   * @return The number of elements before.
   */
  private int getPrecedingCount() {
    // The loop stops at the current key. If currentLocationKey is not a key of urlsByLocation, the
    // sum covers every list.
    int precedingCount = 0;
    for (Map.Entry<String, SortedList<URL>> each : urlsByLocation.entrySet()) {
      if (each.getKey().equals(currentLocationKey)) {
        break;
      } else {
        precedingCount += each.getValue().size();
      }
    }
    return precedingCount;
  }

  /**
   * @see ro.dalvetec.ecss.dita.map.MapListModel#reset()
   */
  @Override
  public void reset() {
    // The cached context list is dropped because it may no longer be the list held for the key.
    // The key is kept, so the next access resolves the list again.
    super.reset();
    currentContextUrls = null;
  }
  
  /**
   * @see ro.dalvetec.ecss.dita.map.MapListModel#clear()
   */
  @Override
  public void clear() {
    // As in reset, only the cached list is dropped, and it is resolved again from the key on
    // demand.
    super.clear();
    currentContextUrls = null;
  }
  

  
  /**
   * Get the internal index 
   * (the index in the hidden part of the "urlsByLocation" list).
   * 
   * @param extIndex The external index (the index used in the 
   * combo box).
   * 
   * @return The internal index (the index in the
   * hidden part of the "urlsByLocation" list).
   */ 
  private int toInternalIndex(int extIndex) {
    // Example: the internal order is A1 A2 A3 C1 C2 B1, with the context C1 C2, precedingCount 3
    // and size 2. The external order is C1 C2 A1 A2 A3 B1. External 0 maps to 3, external 2 maps
    // to 0, and external 5 maps to 3, which is at least 3, so it becomes 5.
    int internalIndex = extIndex;
    if (currentContextUrls != null) {
      int size = currentContextUrls.size();
      int precedingCount = getPrecedingCount();
      if (extIndex < size) {
        // The index is in the first segment of the list (the current context).
        internalIndex += precedingCount;
      } else {
        // the index is in the second segment of the list (the other contexts).
        internalIndex -= size;
        if (internalIndex >= precedingCount) {
          // Jump over all the current context
          internalIndex += size;
        } 
      }
    }
    return internalIndex;
  }
  
  /**
   * Get the external index (the index used in the 
   * combo box) based on a given internal index 
   * (the index in the hidden part of the "urlsByLocation" list).
   * 
   * @param intIndex The internal index (the index in the
   * hidden part of the "urlsByLocation" list).
   * @return The external index (the index used in the combobox).
   */
  private int toExternalIndex(int intIndex) {
    // This is the inverse of toInternalIndex for the same layout. Internal 1 maps to 3, internal 4
    // maps to 1, and internal 5 stays 5. With no context list, indexes pass through unchanged.
    int extIndex = intIndex;
    if (currentContextUrls != null) {
      int size = currentContextUrls.size();
      int precedingCount = getPrecedingCount();
      if (intIndex < precedingCount) {
        // The index is before the first segment.
      	// Jump over the current context
        extIndex = intIndex + size;
      } else if (intIndex < precedingCount + size) {
        // The index is inside the current context (first segment of the list).
        extIndex = intIndex - precedingCount;
      } else {
        // The index is after the first segment.
        extIndex = intIndex;
      } 
    }
    return extIndex;
  }

  /**
   * @see ro.dalvetec.ecss.dita.map.MapListModel#getElementAt(int)
   */
  @Override
  public Object getElementAt(int index) {
    Object returnElem;
    if (currentContextUrls != null) {
      int leadingCount = getLeadingItemCount();
      int size = firstSegment.size();
      int contextSize = currentContextUrls.size();
      int groupedCount = getGroupedItemCount();
      // Rows from leadingCount + size up to leadingCount + size + groupedCount return the grouped
      // URLs: the first contextSize of them are the current context, the rest the other contexts.
      if (index < leadingCount + size) {
        // Simple case get the element from the first segment
        returnElem = super.getElementAt(index);
      } else if (index < leadingCount + size + contextSize) {
        // The element is in the department of ThisContext
        returnElem = getUrlAt(index - leadingCount - size);
      } else if (index < leadingCount + size + groupedCount) {
        // the element is in the department of OtherContexts
        returnElem = getUrlAt(index - leadingCount - size);
      } else {
        returnElem = super.getElementAt(index);
      }
    } else {
      returnElem = super.getElementAt(index);
    }
    return returnElem;
  }
}
