package ro.dalvetec.ui.treetable.grouping;

import java.util.Comparator;

/**
 * A level of grouping of a components tree: the key the components are grouped by (null to only
 * sort them) and the order of the nodes of the level.
 */
public interface GroupingItem {

  /**
   * @return The key grouped by, null to only sort.
   */
  String getGroupKey();

  /**
   * @return The order of the nodes of the level, null for the order they come in.
   */
  Comparator<?> getComparator();
}
