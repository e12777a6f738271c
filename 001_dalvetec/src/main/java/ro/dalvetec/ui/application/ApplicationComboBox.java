package ro.dalvetec.ui.application;

/**
 * The application combo box.
 */
public class ApplicationComboBox extends javax.swing.JComboBox {

  /**
   * Creates a combo box that holds the given items, the first one selected.
   *
   * @param items The items to choose from.
   */
  public ApplicationComboBox(Object[] items) {
    super(items);
  }
}
