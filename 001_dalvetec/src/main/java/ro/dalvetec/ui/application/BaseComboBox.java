package ro.dalvetec.ui.application;

import javax.swing.JComboBox;

/**
 * The combo box of the application: its items are shown, and typed, as text.
 */
public class BaseComboBox extends JComboBox
    implements ro.dalvetec.ui.ComboPopulator, ro.dalvetec.ui.combo.ComboBox {

  /**
   * Gives the text of an item: the one shown for it, and typed to choose it.
   *
   * @param item The item.
   * @return Its text, <code>null</code> for <code>null</code>.
   */
  public String mtc(Object item) {
    return item == null ? null : item.toString();
  }

  /**
   * @return The text of the editor.
   */
  public String getEditorText() {
    Object item = getEditor().getItem();
    return item == null ? "" : mtc(item);
  }

  /**
   * The text shown for an item.
   *
   * @param item The item.
   * @return Its text.
   */
  protected String itemToString(Object item) {
    return item == null ? "" : String.valueOf(item);
  }

  /**
   * The text of an item in the list.
   *
   * @param item The item.
   * @return Its text.
   */
  protected String getItemText(Object item) {
    return itemToString(item);
  }
}
