package ro.dalvetec.ecss.layout.table.model;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table grid.
 */
public interface TableGrid {
  /**
   * Gets the cell.
   */
  AuthorElement getCell(int value, int value2);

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
