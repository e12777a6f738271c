package ro.dalvetec.ui;

import javax.swing.JComboBox;

/**
 * An editable combo box of texts.
 */
public class TextComboBox extends JComboBox<Object> {

  /**
   * An empty combo box.
   */
  public TextComboBox() {
    super();
    setEditable(true);
  }

  /**
   * @param items            The texts offered.
   * @param initialSelection The text shown at first, may be null.
   */
  public TextComboBox(String[] items, String initialSelection) {
    super(items == null ? new Object[0] : items);
    setEditable(true);
    setSelectedItem(initialSelection);
  }

  /**
   * @return The text shown.
   */
  public String getText() {
    Object o = isEditable() ? getEditor().getItem() : getSelectedItem();
    return o == null ? "" : o.toString();
  }

  /**
   * @param text The text to show.
   */
  public void setText(String text) {
    setSelectedItem(text);
  }
}
