package ro.dalvetec.ui.application.list.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model showing the items that pass a filter (and fit a width), sorted by the
 * subclasses.
 *
 * @param <T> The items.
 */
public class FilterableListModel<T> extends AbstractListModel<T> {

  /** All the items. */
  private final List<T> allItems = new ArrayList<>();
  /** The items shown. */
  private List<T> items = new ArrayList<>();
  /** The filter, null for none. */
  private String filter;
  /** The width of the column, -1 for any. */
  private int columnWidth = -1;

  /**
   * @param items All the items.
   */
  public FilterableListModel(List<T> items) {
    setAllItems(items);
  }

  /**
   * @param newItems All the items.
   */
  public void setAllItems(List<T> newItems) {
    allItems.clear();
    if (newItems != null) {
      allItems.addAll(newItems);
    }
    refresh();
  }

  /**
   * @return All the items.
   */
  public List<T> getAllItems() {
    return new ArrayList<>(allItems);
  }

  /**
   * @param newFilter The filter, null for none.
   */
  public void setFilter(String newFilter) {
    this.filter = newFilter;
    refresh();
  }

  /**
   * @return The filter, null for none.
   */
  public String getFilter() {
    return filter;
  }

  /**
   * @param width The width of the column, -1 for any.
   */
  public void setColumnWidth(int width) {
    this.columnWidth = width;
    refresh();
  }

  /**
   * Filters and sorts the items again and tells the listeners.
   */
  /**
   * Shows only the items that match a filter.
   *
   * @param newFilter The filter, empty or <code>null</code> for all the items.
   * @return <code>true</code> if the shown items changed.
   */
  public boolean filter(String newFilter) {
    List<T> before = items;
    setFilter(newFilter);
    return !before.equals(items);
  }

  /**
   * Keeps the width the shown items must fit; it applies from the next filtering.
   *
   * @param width The width, negative for any width.
   */
  public void setWidthFilter(int width) {
    this.columnWidth = width;
  }

  public void refresh() {
    List<T> shown = new ArrayList<>(filter == null || filter.isEmpty() ? allItems
        : filterItems(new ArrayList<>(allItems), filter));
    if (columnWidth >= 0) {
      filterByWidth(shown, columnWidth);
    }
    items = shown;
    sortItems(filter != null && !filter.isEmpty());
    fireContentsChanged(this, 0, Math.max(0, items.size() - 1));
  }

  /**
   * @return The items shown (the list itself, which {@link #sortItems(boolean)} may sort).
   */
  protected List<T> getItems() {
    return items;
  }

  /**
   * Removes the items that do not fit a width. Removes none by default.
   *
   * @param shown       The items.
   * @param width       The width.
   */
  protected void filterByWidth(List<T> shown, int width) {
    // Written by subclasses.
  }

  /**
   * @param all       All the items.
   * @param newFilter The filter.
   * @return The items passing the filter (those whose text contains it, ignoring the case, by
   *         default).
   */
  protected Collection<? extends T> filterItems(Collection<T> all, String newFilter) {
    List<T> r = new ArrayList<>();
    String f = newFilter.toLowerCase();
    for (T t : all) {
      if (String.valueOf(t).toLowerCase().contains(f)) {
        r.add(t);
      }
    }
    return r;
  }

  /**
   * Sorts the items shown ({@link #getItems()}). Keeps their order by default.
   *
   * @param isFiltered <code>true</code> if a filter is set.
   */
  public void sortItems(boolean isFiltered) {
    // Written by subclasses.
  }

  @Override
  public int getSize() {
    return items.size();
  }

  @Override
  public T getElementAt(int index) {
    return items.get(index);
  }
}
