package ro.dalvetec.ui.treetable.outline;

/**
 * The cell renderer base.
 */
public class CellRendererBase<T> {
}
