package ro.dalvetec.exml.editor.views.components;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Makes the columns that show the checked state of the rows of a table as check boxes.
 */
public class StateColumnFactory {

  /**
   * Makes a state column (its model index is given by the table that shows it).
   *
   * @param editable <code>true</code> if the state can be changed by clicking the check box.
   * @return The column.
   */
  public TableColumn createColumn(boolean editable) {
    TableColumn column = new TableColumn();
    column.setCellRenderer(new StateRenderer());
    if (editable) {
      JCheckBox editor = new JCheckBox();
      editor.setHorizontalAlignment(SwingConstants.CENTER);
      column.setCellEditor(new DefaultCellEditor(editor));
    }
    return column;
  }

  /**
   * Shows a state: checked for {@link Boolean#TRUE}, nothing for a row without a state.
   */
  private static final class StateRenderer extends JCheckBox implements TableCellRenderer {

    /**
     * Shown for the rows without a state.
     */
    private final JLabel empty = new JLabel();

    /**
     * Constructor.
     */
    StateRenderer() {
      setHorizontalAlignment(SwingConstants.CENTER);
      setBorderPainted(false);
      empty.setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      setOpaque(true);
      if (value == null) {
        empty.setBackground(getBackground());
        return empty;
      }
      setSelected(Boolean.TRUE.equals(value));
      return this;
    }
  }
}
