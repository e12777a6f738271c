package ro.dalvetec.ecss.layout.table.model;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table grid.
 */
public interface TableGrid {
  /**
   * Gives the cell element at a place of the grid.
   *
   * @param row The row index.
   * @param column The column index.
   * @return The cell element, <code>null</code> when there is none.
   */
  AuthorElement getCell(int row, int column);

  /**
   * Gets the cell position.
   */
  int[] getCellPosition(AuthorElement authorElement);

  /**
   * Gets the column count.
   */
  int getColumnCount();

  /**
   * Gets the row count.
   */
  int getRowCount();
}
