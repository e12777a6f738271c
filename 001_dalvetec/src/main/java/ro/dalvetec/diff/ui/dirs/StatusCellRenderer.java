/*
 * Draws the status column as one bold, centered symbol: "x" for MISSING, "≠" for MODIFIED, and
 * nothing for EQUAL. A collapsed row whose node is partial but EQUAL gets the MODIFIED symbol. The
 * background follows the selection, the theme and row parity, and the foreground comes from
 * DiffColors for the row's node.
 */
package ro.dalvetec.diff.ui.dirs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;
import ro.dalvetec.ui.treetable.ApplicationTreeTable;

/**
 * The cell renderer for the markAsDiff status.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    JLabel cmp = (JLabel)super.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);
    // Clears the number the superclass put in, so only the symbol set below is shown.
    cmp.setText("");
    // The superclass returns this renderer, so setting the font here styles cmp.
    setFont(getFont().deriveFont(Font.BOLD, 14));
    if (isSelected) {
      cmp.setBackground(ColorUtil.toColor(ThemeManager.getInstance().getSelectionBackgroundColor()));
    } else {
      // In a light theme rows alternate even/odd colors; in a dark theme the cell uses a fixed
      // light gray.
      if(!ThemeUtil.isDarkTheme ()){
        if (row % 2 == 0) {
          cmp.setBackground(RowColors.evenRowColor());
        } else {
          cmp.setBackground(RowColors.oddRowColor());
        }
      } else {
        cmp.setBackground(new Color(235, 235, 235));
      }
    }
    cmp.setIcon(null);
    if (value != null) {
      // The node is read from model column 0 of the same row, mapped to its view index.
      int status = ((Integer) value).intValue();
      DiffNode node =
          (DiffNode) table.getValueAt(row, table
              .convertColumnIndexToView(0));
      // Partial node should mark nonequal if collapsed
      if (status == DiffStatus.EQUAL &&
          table instanceof ApplicationTreeTable &&
          ((ApplicationTreeTable)table).isCollapsed(row) && 
          node != null && node.isPartial()) {
        // For example, an EQUAL status on a collapsed row whose node is partial becomes MODIFIED
        // and shows "≠".
        status = DiffStatus.MODIFIED;
      }
      // Calls getColor with false, so the color comes from the node's own status, while the symbol
      // uses the adjusted status.
      cmp.setForeground(DiffColors.getInstance().getColor(node, false));
      if (status == DiffStatus.MISSING) {
        cmp.setText("x");
      } else if (status == DiffStatus.MODIFIED) {
        cmp.setText("\u2260");
      }
    }
    setHorizontalAlignment(SwingConstants.CENTER);
    return cmp;
  }

}
