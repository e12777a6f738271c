package ro.dalvetec.diff.ui.dirs;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the last modified dates of the directory comparison table in the short date and medium
 * time format of the default locale. Empty cells stay empty.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

  /**
   * Formats the dates.
   */
  private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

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
    return value instanceof Date ? format.format((Date) value) : "";
  }
}
