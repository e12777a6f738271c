package ro.dalvetec.ui.treetable;

/**
 * The tree table model.
 */
public interface TreeTableModel {
}
