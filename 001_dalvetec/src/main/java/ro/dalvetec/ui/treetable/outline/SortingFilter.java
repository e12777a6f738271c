package ro.dalvetec.ui.treetable.outline;

import java.util.Comparator;

import ro.dalvetec.ui.treetable.grouping.GroupingItem;

/**
 * A level of grouping of a components outline or table: the property grouped by (null to only
 * sort), whether the groups are shown, whether the level sorts all the nodes, and the order.
 */
public class SortingFilter implements GroupingItem {

  /** The property grouped by, null to only sort. */
  private final String groupKey;
  /** <code>true</code> to show the group nodes. */
  private final boolean showGroups;
  /** <code>true</code> if the level sorts all the nodes. */
  private final boolean sortAll;
  /** The order of the nodes of the level (of the outline's or of a components table's nodes), may be null. */
  private final Comparator<?> comparator;

  /**
   * Constructor.
   *
   * @param groupKey   The property grouped by, null to only sort.
   * @param showGroups <code>true</code> to show the group nodes.
   * @param sortAll    <code>true</code> if the level sorts all the nodes.
   * @param comparator The order of the nodes of the level, may be null.
   */
  public SortingFilter(String groupKey, boolean showGroups, boolean sortAll,
      Comparator<?> comparator) {
    this.groupKey = groupKey;
    this.showGroups = showGroups;
    this.sortAll = sortAll;
    this.comparator = comparator;
  }

  @Override
  public String getGroupKey() {
    return groupKey;
  }

  @Override
  public Comparator<?> getComparator() {
    return comparator;
  }

  /**
   * @return <code>true</code> to show the group nodes.
   */
  public boolean isShowGroups() {
    return showGroups;
  }

  /**
   * @return <code>true</code> if the level sorts all the nodes.
   */
  public boolean isSortAll() {
    return sortAll;
  }
}
