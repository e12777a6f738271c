package ro.dalvetec.contentcompletion.editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import ro.dalvetec.contentcompletion.CompletionItem;

/**
 * Special sort order for recent completions
 *
 */
public class RecentCompletionHistory {
  /**
   * The maximal number of the recent history
   */
  private static final int MAX_SIZE = 100;
  /**
   * The recent items, most recent first
   */
  List recentItems = new ArrayList(25);
 
  /**
   * The set of items to match
   */
  private Set recentKeys = new HashSet(25);

  /**
   * The keys that were matched in the last re-order operation
   */
  private Set matchedKeys = new HashSet();
  
  /**
   * Record this selection in the buffer of recently re-ordered items.
   * Keys starting with a slash are not recorded.
   */
  public void recordSelection(String key) {
    // A key that is already present moves to the front instead of being duplicated.
    if (!key.startsWith("/")) {
      // (current selections will be kept to the top)
      recentItems.remove(key);
      recentItems.add(0, key);
      recentKeys.remove(key);
      recentKeys.add(key);
      // The list is trimmed as soon as it reaches MAX_SIZE, so at most 99 keys are kept; the
      // evicted oldest key also leaves recentKeys so both stay in step.
      if (recentItems.size() == MAX_SIZE) {
        Object key0 = recentItems.remove(MAX_SIZE - 1);
        recentKeys.remove(key0);
      }
    }
  }
  
  /**
   * Order the items of a completion list by the saved selection history. If more 
   * than listLimit groups of recent items would be found, the oldest ones will be discarded. 
   * 
   * @param items the set as received from the CompletionManager
   * @param listLimit not more than this many groups of recent items will be moved to the top.
   * @return the same set of items sorted so that the recently selected ones are first.
   */
  public List orderByRecent(List items, int listLimit) {
    // Group the matching items
    LinkedHashMap recentKeyedItems = new LinkedHashMap();
    for (Iterator i = items.iterator(); i.hasNext();) {
      CompletionItem completionItem = (CompletionItem) i.next();
      if (recentKeys.contains(completionItem.getRenderString())) {
        List recentItems = (List) recentKeyedItems.get(completionItem.getRenderString());
        if (recentItems == null) {
          recentItems = new ArrayList(1);
          recentKeyedItems.put(completionItem.getRenderString(), recentItems);
        }
        recentItems.add(completionItem);
      }
    }
    // Trimming starts from the oldest recent key; with listLimit 2 and three matched groups, the
    // group of the least recently selected key is dropped.
    int idx = recentItems.size() - 1;
    // Trim the LRU map if necessary
    while (recentKeyedItems.size() > listLimit && idx >= 0) {
      // The loop also ends when recentItems is exhausted, which guards against a negative
      // listLimit.
      recentKeyedItems.remove(recentItems.get(idx --));
    }
    List recentList = new ArrayList(recentKeyedItems.size());
    matchedKeys.clear();
    // Walking recentItems, which holds most recent first, gives the groups in that order.
    for (Iterator i = recentItems.iterator(); i.hasNext();) {
      String key = (String) i.next();
      List group = (List) recentKeyedItems.get(key);
      if (group != null) {
        recentList.addAll(group);
        matchedKeys.add(key);
      }
    }
    // Remove from the main list the items that were moved into the recent groups
    for (Iterator i = items.iterator(); i.hasNext();) {
      CompletionItem ci = (CompletionItem) i.next();
      List matchingGroup = (List) recentKeyedItems.get(ci.getRenderString());
      // An item is removed when it is the only one with its render string or belongs to a moved
      // group; removal matches the group's equality, so equal items are removed too.
      if (matchingGroup != null && (matchingGroup.size() == 1 || matchingGroup.contains(ci))) {
        i.remove();
      }
    }
    // The caller's list is changed in place and also returned.
    items.addAll(0, recentList);
    return items;
  }

  /**
   * Was this item found among the recent selections?
   */
  public boolean isMatched(CompletionItem completionItem) {
    return matchedKeys.contains(completionItem.getRenderString());
  }
}
