package ro.dalvetec.ui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets up the tables of the application.
 */
public class TableUtil {

  /** The space added around the content of a column. */
  static final int COLUMN_MARGIN = 8;

  /**
   * Private constructor, static access only.
   */
  private TableUtil() {
  }

  /**
   * Sets up a table: a row height fitting its font, no space between the cells, columns that
   * cannot be moved, filling the height of the scroll pane.
   *
   * @param table    The table.
   * @param showGrid <code>true</code> to show the lines between the cells.
   */
  public static void configure(JTable table, boolean showGrid) {
    FontMetrics fm = table.getFontMetrics(table.getFont());
    table.setRowHeight(Math.max(table.getRowHeight(), fm.getHeight() + 4));
    table.setShowGrid(showGrid);
    table.setIntercellSpacing(showGrid ? new Dimension(1, 1) : new Dimension(0, 0));
    table.setFillsViewportHeight(true);
    if (table.getTableHeader() != null) {
      table.getTableHeader().setReorderingAllowed(false);
    }
  }

  /**
   * Same as {@link #configure(JTable, boolean)}.
   *
   * @param table    The table.
   * @param showGrid <code>true</code> to show the lines between the cells.
   */
  public static void configureTable(JTable table, boolean showGrid) {
    configure(table, showGrid);
  }

  /**
   * Same as {@link #configure(JTable, boolean)}.
   *
   * @param table    The table.
   * @param showGrid <code>true</code> to show the lines between the cells.
   */
  public static void installDefaults(JTable table, boolean showGrid) {
    configure(table, showGrid);
  }

  /**
   * The width a column needs to show its header and all its cells.
   *
   * @param table  The table.
   * @param column The column, in the view.
   * @return The width.
   */
  public static int computeColumnWidth(JTable table, int column) {
    int width = 0;
    TableColumn tc = table.getColumnModel().getColumn(column);
    TableCellRenderer hr = tc.getHeaderRenderer();
    if (hr == null && table.getTableHeader() != null) {
      hr = table.getTableHeader().getDefaultRenderer();
    }
    if (hr != null) {
      Component c = hr.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1,
          column);
      width = c.getPreferredSize().width;
    }
    for (int row = 0; row < table.getRowCount(); row++) {
      Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
      width = Math.max(width, c.getPreferredSize().width);
    }
    return width + COLUMN_MARGIN + table.getIntercellSpacing().width;
  }
}
