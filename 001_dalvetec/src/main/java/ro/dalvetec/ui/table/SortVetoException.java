package ro.dalvetec.ui.table;

/**
 * The sort veto exception.
 */
public interface SortVetoException {
}
