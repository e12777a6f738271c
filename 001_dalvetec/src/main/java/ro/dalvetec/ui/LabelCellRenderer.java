package ro.dalvetec.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer (a label) whose tool tip is its text, unless the subclasses set
 * {@link #tooltipText}.
 */
public class LabelCellRenderer extends DefaultTableCellRenderer {

  /** The tool tip, null to use the text. */
  protected String tooltipText;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
        column);
    String text = getText();
    setToolTipText(text == null || text.isEmpty() ? null : text);
    return c;
  }
}
