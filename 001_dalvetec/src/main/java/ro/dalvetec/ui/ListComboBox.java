package ro.dalvetec.ui;

/**
 * An auto-completing combo box of a list of values, each value shown with its text and an
 * annotation.
 */
public class ListComboBox extends AutoCompleteComboBox {

  /**
   * @param editable      <code>true</code> to let the value be typed.
   * @param caseSensitive <code>true</code> to complete matching the case.
   */
  public ListComboBox(boolean editable, boolean caseSensitive) {
    super(null, caseSensitive);
    setEditable(editable);
  }

  /**
   * @param item An item.
   * @return Its annotation (shown as its tool tip), none by default.
   */
  protected String getItemAnnotation(Object item) {
    return null;
  }
}
