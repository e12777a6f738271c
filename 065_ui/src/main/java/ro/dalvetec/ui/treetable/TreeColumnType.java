package ro.dalvetec.ui.treetable;

/**
 * The class given by a {@link TreeTableModel} for its tree columns.
 */
public interface TreeColumnType {
}
