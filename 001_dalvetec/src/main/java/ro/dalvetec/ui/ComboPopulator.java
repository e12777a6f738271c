package ro.dalvetec.ui;

/**
 * A component that owns a combo box model of history entries (see {@link HistoryComboBoxModel}).
 */
public interface ComboPopulator {
}
