package ro.dalvetec.ui;

/**
 * The extended table model.
 */
public interface ExtendedTableModel {
}
