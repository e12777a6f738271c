package ro.dalvetec.ui.table.group;

/**
 * The column grouping model.
 */
public interface ColumnGroupingModel {
}
