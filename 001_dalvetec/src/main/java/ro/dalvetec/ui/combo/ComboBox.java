package ro.dalvetec.ui.combo;

/**
 * The combo box.
 */
public interface ComboBox {
}
