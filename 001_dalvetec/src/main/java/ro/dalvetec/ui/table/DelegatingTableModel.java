package ro.dalvetec.ui.table;

/**
 * The delegating table model.
 */
public class DelegatingTableModel {
}
