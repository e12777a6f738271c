package ro.dalvetec.ui.combo;

/**
 * A combo box (the application combo boxes implement it).
 */
public interface ComboBox {

  /**
   * @param item The item to select (or, if editable, to show), null for none.
   */
  void setSelectedItem(Object item);

  /**
   * @return The item selected, null if none.
   */
  Object getSelectedItem();
}
