package ro.dalvetec.diff.ui.dirs;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders file sizes (<code>Long</code> values) of the directory comparison table, right aligned and
 * grouped by thousands. Empty cells stay empty.
 */
public class LongCellRenderer extends DefaultTableCellRenderer {

  /**
   * Formats the sizes.
   */
  private final NumberFormat format = NumberFormat.getIntegerInstance();

  /**
   * Constructor.
   */
  public LongCellRenderer() {
    setHorizontalAlignment(SwingConstants.RIGHT);
  }

  /**
   * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    setText(format(value));
    return c;
  }

  /**
   * @param value The cell value.
   * @return The text shown for it.
   */
  String format(Object value) {
    return value instanceof Number ? format.format(((Number) value).longValue()) : "";
  }
}
