package ro.dalvetec.ui.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list cell renderer that shows a text computed from each value (see
 * {@link #getDisplayText(Object)}).
 */
public class TextListCellRenderer extends DefaultListCellRenderer {

  /**
   * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
   *      java.lang.Object, int, boolean, boolean)
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    return super.getListCellRendererComponent(list, getDisplayText(value), index, isSelected,
        cellHasFocus);
  }

  /**
   * @param value A value of the list.
   * @return The text shown for it: its string form, empty for <code>null</code>.
   */
  protected String getDisplayText(Object value) {
    return value != null ? value.toString() : "";
  }
}
