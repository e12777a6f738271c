package ro.dalvetec.ui.application;

/**
 * The combo box uidelegate.
 */
public interface ComboBoxUIDelegate {
}
