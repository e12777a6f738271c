package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table layout model.
 */
public interface TableLayoutModel {
  /**
   * Gets the cell.
   */
  TableLayoutBox getCell(int value, int value2);

  /**
   * Gets the cell above.
   */
  Object getCellAbove(TableLayoutBox tableLayoutBox);

  /**
   * Gets the cell at.
   */
  TableLayoutBox getCellAt(int value, int value2);

  /**
   * Gets the cell below.
   */
  Object getCellBelow(TableLayoutBox tableLayoutBox);

  /**
   * Gets the cell index.
   */
  int getCellIndex(TableLayoutBox tableLayoutBox);

  /**
   * Gets the cell indices.
   */
  int[] getCellIndices(TableLayoutBox tableLayoutBox);

  /**
   * Gets the col span indices.
   */
  Object getColSpanIndices(TableLayoutBox tableLayoutBox);

  /**
   * Gets the column count.
   */
  int getColumnCount();

  /**
   * Gets the direction.
   */
  int getDirection();

  /**
   * Gets the element at.
   */
  AuthorElement getElementAt(int value);

  /**
   * Gets the element count.
   */
  int getElementCount();

  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the items.
   */
  LayoutItem[] getItems();

  /**
   * Gets the number of columns.
   */
  Object getNumberOfColumns();

  /**
   * Gets the row.
   */
  int getRow(int value);

  /**
   * Gets the row and column.
   */
  int[] getRowAndColumn(TableRowBox tableRowBox);

  /**
   * Gets the row count.
   */
  int getRowCount();

  /**
   * Gets the row span indices.
   */
  Object getRowSpanIndices(TableLayoutBox tableLayoutBox);

  /**
   * Sets the dragged row index.
   */
  void setDraggedRowIndex(int value);
}
