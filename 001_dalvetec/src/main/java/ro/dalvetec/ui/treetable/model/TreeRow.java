package ro.dalvetec.ui.treetable.model;

/**
 * The tree row.
 */
public interface TreeRow {
}
