package ro.dalvetec.ui;

/**
 * The persistent history combo box model.
 */
public class PersistentHistoryComboBoxModel {
}
