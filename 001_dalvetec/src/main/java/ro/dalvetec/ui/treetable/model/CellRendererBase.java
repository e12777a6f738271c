package ro.dalvetec.ui.treetable.model;

/**
 * The cell renderer base.
 */
public class CellRendererBase<T> {
}
