package ro.dalvetec.ui.treetable.model;

/**
 * The cell icon provider.
 */
public interface CellIconProvider {
}
