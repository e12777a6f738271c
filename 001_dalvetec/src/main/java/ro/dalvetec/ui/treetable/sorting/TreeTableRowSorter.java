package ro.dalvetec.ui.treetable.sorting;

/**
 * The tree table row sorter.
 */
public interface TreeTableRowSorter {
}
