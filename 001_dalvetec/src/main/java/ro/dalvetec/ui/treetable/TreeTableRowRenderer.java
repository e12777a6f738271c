package ro.dalvetec.ui.treetable;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Changes the renderer components of a whole row of a tree table (as its background).
 */
public interface TreeTableRowRenderer {

  /**
   * @param table      The table.
   * @param component  The component rendering a cell of the row.
   * @param row        The row.
   * @param column     The column.
   * @param isSelected <code>true</code> if the row is selected.
   * @return The component to use; the component given by default.
   */
  default Component prepareRowComponent(JTable table, Component component, int row, int column,
      boolean isSelected) {
    return component;
  }
}
