package ro.dalvetec.ecss.dita.map;

import java.util.Comparator;

import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.ui.ComboPopulator;
import ro.dalvetec.ui.HistoryComboBoxModel;

/**
 * Combo model that keeps configured items, sorted by priority, before the recently used items.
 * 
 */
public class RecentItemsComboModel extends HistoryComboBoxModel {
  /**
   * The sorted list containing the configured priority items.
   */
  SortedList<String> sortedItems = new SortedList<String>(new Comparator<String>() {
    // Orders items by their position in priorityOrder. For {"a","b","c"}, compare("c","a") returns
    // 2 - 0 = 2. Items missing from the order, or equal items, compare as 0.
    @Override
    public int compare(String string1, String string2) {
      int pos1 = -1, pos2 = -1;
      for (int i = 0; i < priorityOrder.length; i++) {
        if(priorityOrder[i].equals(string1)) {
          pos1 = i;
        } else if(priorityOrder[i].equals(string2)) {
          pos2 = i;
        }
        
        if(pos1 != -1 && pos2 != -1) {
          return pos1 - pos2;
        }
      }
      return 0;
    }
  });
  
  /**
   * The priority order of the configured items.
   */
  private String[] priorityOrder;

  /**
   * Constructor
   * 
   * @param items Items passed to the base model.
   * @param currentItems Items added to the sorted priority items.
   * @param configuredItems Configured items, in priority order.
   * @param defaultValue Value passed to the base model.
   * @param populator Populator used to populate the user editable combo box.
   */
  public RecentItemsComboModel(
      String[] items, String[] currentItems,
      String[] configuredItems, String defaultValue, ComboPopulator populator) {
    // Field initializers run after this super call, so sortedItems is still null while the super
    // constructor runs.
    super(items, defaultValue, populator);
    
    priorityOrder = configuredItems;
    for (String string : currentItems) {
      sortedItems.add(string);
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.HistoryComboBoxModel#addItem(java.lang.String)
   */
  @Override
  public int addItem(String path) {
    // Model indices are laid out as sorted priority items, then recent items, then history items.
    int ret = -1;
    if(isPriorityItem(path)) {
      // The sorted part starts at model index 0, so its list index is also the model index.
      ret = sortedItems.addWithSort(path);
      fireIntervalAdded(this, ret, ret);
    } else {
      ret = addRecentItem(path);
    }
    
    return ret;
  }
  
  protected int addRecentItem(String path) {
    int ret = -1;
    // A no-op in this model, so the recent list is never trimmed.
    trimRecentItems();
    recentItems.add(0, path);
    // The newest recent item sits right after the sorted part. With 2 priority items it lands at
    // index 2.
    ret = getRecentItemsOffset();
    fireIntervalAdded(this, ret, ret);
    // The first item put into an empty model is selected without notifying selection listeners.
    if (recentItems.size() == 1 &&
          super.getSize() == 1 &&
          selectedObject == null &&
          path != null) {
      notifySelectionChange = false;
      try {
        setSelectedItem(path);
      } finally {
        notifySelectionChange = true;
      }
    }
    return ret;
  }
  
  /**
   * 
   * @param item The item to check.
   * @return true if this item is a priority item
   * - false otherwise.
   */
  protected boolean isPriorityItem(String item) {
    boolean contains = false;
    for (int i = 0; i < priorityOrder.length; i++) {
      if (priorityOrder[i].equals(item)) {
        contains = true;
        break;
      }
    }
    return contains;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ui.HistoryComboBoxModel#removeItem(java.lang.Object, boolean)
   */
  @Override
  public void removeItem(Object item, boolean clearContent) {
    // Priority items are removed from the sorted part whether or not clearContent is set.
    if(isPriorityItem((String) item)) {
      int index = sortedItems.indexOf(item);
      if(index != -1) {
        sortedItems.remove(index);
        fireIntervalRemoved(this, index, index);
      }
    } else if (clearContent) {
      super.removeItem(item, clearContent);
    } else {
      removeRecentItem(item);
    }
  }
  
  protected void removeRecentItem(Object item) {
    int initialPos = recentItems.indexOf(item);
    if (initialPos > -1) {// one element found
      // Converts the recent-list index to a model index by adding the sorted-part size.
      removeElementAt(initialPos + getRecentItemsOffset());
    }
  }
  
  @Override
  public void removeElementAt(int index) {
    if(index >= sortedItems.size()) {
      removeRecentItemAt(index);
    } else {
      sortedItems.remove(index);
      fireIntervalRemoved(this, index, index);
    }
  }
  
  protected void removeRecentItemAt(int index) {
    int priorityItemsSize = getRecentItemsOffset();
    int recentItemsSize = recentItems.size();
    // Indices past the recent part go to history. With 2 sorted and 3 recent items, index 6 is
    // history index 1.
    if (index >= priorityItemsSize + recentItemsSize) {
      historyItems.removeElementAt(index - recentItemsSize - priorityItemsSize);
      fireIntervalRemoved(this, index, index);
    } else {
      // Before the selected item is removed, the selection moves to the row above (below for the
      // first row) without notifying listeners.
      Object selectedItem = getElementAt(index);
      if (selectedItem == selectedObject) {
        notifySelectionChange = false;
        try {
          
          if(index == 0) {
            if (getSize() == 1) {
              selectedItem = null;
            } else {
              selectedItem = getElementAt(index + 1);
            }
          } else {
            selectedItem = getElementAt(index - 1);
          }
          
          setSelectedItem(selectedItem);
        } finally {
          notifySelectionChange = true;
        }
      }
      // Converts the model index back to a recent-list index.
      index = index - priorityItemsSize;
      if (index < recentItems.size()) {
        recentItems.remove(index);
      }
      fireIntervalRemoved(this, index + priorityItemsSize, index + priorityItemsSize);
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.HistoryComboBoxModel#clearItems()
   */
  @Override
  public void clearItems() {
    sortedItems.clear();
    super.clearItems();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.HistoryComboBoxModel#getSize()
   */
  @Override
  public int getSize() {
    return super.getSize() + sortedItems.size();
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ui.HistoryComboBoxModel#getElementAt(int)
   */
  @Override
  public Object getElementAt(int index) {
    Object ret = null;
    if (index < sortedItems.size()) {
      ret = sortedItems.get(index);
    } else {
      ret = getRecentElementAt(index);
    }
    
    return ret;
  }

  protected Object getRecentElementAt(int index) {
    // With 2 sorted and 3 recent items, indices 2 to 4 are recent items and 5 onward map to
    // history index 0 onward.
    if (index < getRecentItemsOffset() + recentItems.size()) {
      return recentItems.get(index - getRecentItemsOffset());
    } else {
      index = index - recentItems.size() - getRecentItemsOffset();
      return super.getHistoryElementAt(index);
    }
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ui.HistoryComboBoxModel#getSeparatorLabel(int)
   */
  @Override
  public Object getSeparatorLabel(int index) {
    // Only history rows carry the separator label. Sorted and recent rows have none.
    if (index < sortedItems.size()) {
      return null;
    } else {
      if(index >= recentItems.size() + sortedItems.size()) {
        return messages.getString("Recently_used");
      }
    }
    return null;
    
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ui.HistoryComboBoxModel#hasSeparator(int)
   */
  @Override
  public boolean hasSeparator(int index) {
    if (index < sortedItems.size()) {
      return false;
    } else {
      if(index >= recentItems.size() + sortedItems.size()) {
        return true;
      }
    }
    
    return false;
  }

  @Override
  protected void trimRecentItems() {
    // do not do anything here
  }
  
  @Override
  protected int getRecentItemsOffset() {
    // Null only while the super constructor runs, before the field initializer has set
    // sortedItems.
    if(sortedItems != null) {
      return sortedItems.size();
    } else {
      return super.getRecentItemsOffset();
    }
  }
}
