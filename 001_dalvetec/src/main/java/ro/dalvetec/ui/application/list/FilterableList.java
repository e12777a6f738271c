package ro.dalvetec.ui.application.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A list showing the items that match a filter.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FilterableList extends JList {

  /** All the items. */
  private final List<Object> allItems = new ArrayList<>();
  /** The items shown. */
  private final DefaultListModel<Object> shown = new DefaultListModel<>();
  /** <code>true</code> to match the case. */
  private final boolean caseSensitive;
  /** The filter text. */
  private String filterText = "";

  /**
   * @param caseSensitive <code>true</code> to match the case.
   */
  public FilterableList(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
    setModel(shown);
  }

  /**
   * @param items All the items.
   */
  public void setItems(List<?> items) {
    allItems.clear();
    allItems.addAll(items);
    applyFilter();
  }

  /**
   * @return All the items.
   */
  public List<Object> getAllItems() {
    return new ArrayList<>(allItems);
  }

  /**
   * @param text The text the items shown contain, null or empty for all.
   */
  public void setFilterText(String text) {
    filterText = text == null ? "" : text;
    applyFilter();
  }

  /**
   * @return The filter text.
   */
  public String getFilterText() {
    return filterText;
  }

  /**
   * @param item An item.
   * @return Its text matched by the filter.
   */
  protected String getFilterableText(Object item) {
    return String.valueOf(item);
  }

  /**
   * Shows the items matching the filter.
   */
  protected void applyFilter() {
    String f = caseSensitive ? filterText : filterText.toLowerCase(Locale.ROOT);
    Predicate<Object> matches = item -> {
      String t = getFilterableText(item);
      t = caseSensitive ? t : t.toLowerCase(Locale.ROOT);
      return f.isEmpty() || t.contains(f);
    };
    shown.clear();
    for (Object o : allItems) {
      if (matches.test(o)) {
        shown.addElement(o);
      }
    }
  }
}
