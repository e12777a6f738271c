package ro.dalvetec.ecss.component.ui.context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;

/**
 * Filters the content completion items of the author page.
 */
public class CCItemUtil {
  /**
   * Passes the items the schema proposes through the filter of the framework, as the other
   * items are, and keeps in the set only the ones the filter keeps.
   *
   * @param schemaItems The items the schema proposes; those of them that the filter drops are
   * removed.
   * @param offset The offset the items are proposed at.
   * @param filter The filter; <code>null</code> for none.
   * @param filterPosition The position given to the filter (as to {@link
   * CCItemFilter#filterCCItems}).
   * @param schemaAwareFiltering <code>true</code> to filter the schema items; <code>false</code>
   * keeps them all.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static void filter(Set schemaItems, int offset, CCItemFilter filter, int filterPosition,
      boolean schemaAwareFiltering) {
    if (schemaItems == null || filter == null || !schemaAwareFiltering) {
      return;
    }
    List<CompletionItem> items = new ArrayList<>(schemaItems);
    filter.filterCCItems(items, filterPosition);
    schemaItems.retainAll(items);
  }
}
