package ro.dalvetec.ui.treetable.model;

import java.util.Comparator;

import ro.dalvetec.ui.treetable.outline.SortingFilter;

/**
 * A level of grouping of a components table: a {@link SortingFilter} (the groups are shown when
 * the level groups by a key) that tells too whether only the components that can be referred are
 * shown.
 */
public class TableFilter extends SortingFilter {

  /** <code>true</code> to show only the components that can be referred. */
  private final boolean onlyReferable;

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
    super(groupKey, groupKey != null, sortAll, comparator);
    this.onlyReferable = onlyReferable;
  }

  /**
   * @return <code>true</code> to show only the components that can be referred.
   */
  public boolean isOnlyReferable() {
    return onlyReferable;
  }
}
