package ro.dalvetec.ui.treetable.base;

/**
 * The cell renderer base.
 */
public class CellRendererBase<T> {
}
