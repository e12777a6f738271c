package ro.dalvetec.ui.treetable.model;

import java.util.Comparator;

import ro.dalvetec.ui.treetable.grouping.GroupingItem;

/**
 * A level of grouping of a components table: the key grouped by, whether only the components
 * that can be referred are shown, whether the level only sorts, and the order.
 */
public class TableFilter implements GroupingItem {

  /** The key grouped by, null to only sort. */
  private final String groupKey;
  /** <code>true</code> to show only the components that can be referred. */
  private final boolean onlyReferable;
  /** <code>true</code> if the level sorts all the components. */
  private final boolean sortAll;
  /** The order of the nodes of the level, may be null. */
  private final Comparator<TreeNodeBase> comparator;

  /**
   * Constructor.
   *
   * @param groupKey      The key grouped by, null to only sort.
   * @param onlyReferable <code>true</code> to show only the components that can be referred.
   * @param sortAll       <code>true</code> if the level sorts all the components.
   * @param comparator    The order of the nodes of the level, may be null.
   */
  public TableFilter(String groupKey, boolean onlyReferable, boolean sortAll,
      Comparator<TreeNodeBase> comparator) {
    this.groupKey = groupKey;
    this.onlyReferable = onlyReferable;
    this.sortAll = sortAll;
    this.comparator = comparator;
  }

  @Override
  public String getGroupKey() {
    return groupKey;
  }

  @Override
  public Comparator<TreeNodeBase> getComparator() {
    return comparator;
  }

  /**
   * @return <code>true</code> to show only the components that can be referred.
   */
  public boolean isOnlyReferable() {
    return onlyReferable;
  }

  /**
   * @return <code>true</code> if the level sorts all the components.
   */
  public boolean isSortAll() {
    return sortAll;
  }
}
