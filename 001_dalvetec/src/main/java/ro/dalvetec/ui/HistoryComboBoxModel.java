package ro.dalvetec.ui;

/**
 * The history combo box model.
 */
public class HistoryComboBoxModel {
}
