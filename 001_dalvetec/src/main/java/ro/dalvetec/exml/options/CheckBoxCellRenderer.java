package ro.dalvetec.exml.options;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Draws boolean cells as centered check boxes. The cells of the columns it is told about may be
 * disabled row by row through {@link #isCellEnabled(JTable, int, int)}.
 */
public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

  /** The columns whose cells may be disabled; the other columns are always enabled. */
  private final int[] checkedColumns;

  /**
   * @param checkedColumns The model columns whose cells may be disabled.
   */
  public CheckBoxCellRenderer(int... checkedColumns) {
    this.checkedColumns = checkedColumns.clone();
    setHorizontalAlignment(SwingConstants.CENTER);
    setBorderPainted(false);
    setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    setSelected(Boolean.TRUE.equals(value));
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    int modelColumn = table.convertColumnIndexToModel(column);
    boolean enabled = table.isEnabled();
    if (enabled && isChecked(modelColumn)) {
      enabled = isCellEnabled(table, row, modelColumn);
    }
    setEnabled(enabled);
    setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
    setBorderPainted(hasFocus);
    return this;
  }

  /**
   * @param modelColumn A model column.
   * @return <code>true</code> when the cells of that column may be disabled.
   */
  private boolean isChecked(int modelColumn) {
    for (int c : checkedColumns) {
      if (c == modelColumn) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tells whether a cell of one of the given columns is enabled. All are, unless a subclass says
   * otherwise.
   *
   * @param table The table.
   * @param rowIndex The row, in view coordinates.
   * @param columnIndex The column, in model coordinates.
   * @return <code>true</code> when the cell is enabled.
   */
  protected boolean isCellEnabled(JTable table, int rowIndex, int columnIndex) {
    return true;
  }
}
