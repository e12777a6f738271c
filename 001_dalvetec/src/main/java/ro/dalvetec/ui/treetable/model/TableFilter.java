package ro.dalvetec.ui.treetable.model;

/**
 * The table filter.
 */
public class TableFilter {
}
