package ro.dalvetec.ui.treetable.grouping;

/**
 * The grouping item factory.
 */
public interface GroupingItemFactory {
}
