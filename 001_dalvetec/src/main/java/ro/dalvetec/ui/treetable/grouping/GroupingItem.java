package ro.dalvetec.ui.treetable.grouping;

/**
 * The grouping item.
 */
public interface GroupingItem {
}
