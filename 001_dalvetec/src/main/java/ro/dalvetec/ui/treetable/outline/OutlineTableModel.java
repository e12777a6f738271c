package ro.dalvetec.ui.treetable.outline;

/**
 * The outline table model.
 */
public interface OutlineTableModel {
}
