package ro.dalvetec.ui.table;

/**
 * The sort listener.
 */
public interface SortListener {
}
