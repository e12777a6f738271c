package ro.dalvetec.ui.treetable.common;

/**
 * The cell renderer base.
 */
public class CellRendererBase<T> {
}
