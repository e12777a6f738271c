package ro.dalvetec.contentcompletion;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * Item flag registry. Keeps flags on completion items, per category.
 *
 */
public class ItemFlagRegistry {

  public static final int CATEGORY_FIRST = 0;

  public static final int CATEGORY_SECOND = 1;

  public static final int CATEGORY_THIRD = 2;
  
  /**
   * Item flag registry(map).
   */
  private WeakHashMap<CompletionItem, Boolean> firstCategoryFlags =
    new WeakHashMap<CompletionItem, Boolean>();
  
  /**
   * Weak keys: a flag disappears once its item is no longer referenced elsewhere. Keys match by
   * the item's equals and hashCode, so items that compare equal share one flag.
   */
  private WeakHashMap<CompletionItem, Boolean> secondCategoryFlags =
    new WeakHashMap<CompletionItem, Boolean>();
  
  private WeakHashMap<CompletionItem, Boolean> thirdCategoryFlags =
    new WeakHashMap<CompletionItem, Boolean>();
  
  /**
   * Checks if an item has it flag set for specific category.
   * 
   * @param item The item.
   * @param category The category.
   * @return <code>true</code> if flagged.
   */
  public boolean isFlagged(CompletionItem item, int category) {
    // Only the three CATEGORY_ values have a map; any other value makes this throw
    // NullPointerException, so pass such input through normalizeCategory first.
    Boolean f = getCategoryMap(category).get(item);
    // An item that was never flagged counts as not flagged.
    return f != null && f;
  }
  
  /**
   * Sets completion item flag for specific category.
   * 
   * @param item The item.
   * @param category The category.
   */
  public void setFlagged(CompletionItem item, int category) {
    getCategoryMap(category).put(item, Boolean.TRUE);
  }
  
  /**
   * Clears specific category.
   * 
   * @param category The category.
   */
  public void clearCategory(int category) {
    getCategoryMap(category).clear();
  }
  
  /**
   * Gets the category map associated. Maps CompletionItem with Booleans
   * 
   * @param category
   *          The category.
   * @return The proper map, or null for an unknown category.
   */
  private WeakHashMap<CompletionItem, Boolean> getCategoryMap(int category) {
    switch (category) {
      case CATEGORY_FIRST:
       return firstCategoryFlags; 
      case CATEGORY_SECOND:
        return secondCategoryFlags; 
      case CATEGORY_THIRD:
        return thirdCategoryFlags;
    }
    return null;
  }
  
  /**
   * Gets the comparator that places the flagged completion items first.
   * 
   * @param category The category to filter on.  
   */
  public Comparator<CompletionItem> getCategoryComparator(final int category) {
    return new Comparator<CompletionItem>() {
      /**
       * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
       */
      public int compare(CompletionItem c1, CompletionItem c2) {
        // Items with the same flag state keep their natural order; a flagged item always comes
        // before an unflagged one.
        if (isFlagged(c1, category) == isFlagged(c2, category)) {
          return c1.compareTo(c2);
        } 
        return isFlagged(c1, category) ? -1 : 1;
      }
    };
  }

  /**
   * Normalize category.
   * 
   * @param category Pass the category.
   * @return The normalized category.
   */
  public static int normalizeCategory(int category) { 
    // Unknown values fall back to CATEGORY_FIRST: 5 gives 0.
    return category ==  CATEGORY_SECOND ? CATEGORY_SECOND
        : category == CATEGORY_THIRD ? CATEGORY_THIRD : CATEGORY_FIRST;
  }
}
