package ro.dalvetec.ui.treetable.common;

/**
 * The cell icon provider.
 */
public interface CellIconProvider {
}
