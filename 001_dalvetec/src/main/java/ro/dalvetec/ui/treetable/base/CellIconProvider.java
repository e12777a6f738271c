package ro.dalvetec.ui.treetable.base;

/**
 * The cell icon provider.
 */
public interface CellIconProvider {
}
