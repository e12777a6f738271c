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
  AuthorElement getCellAbove(TableLayoutBox tableLayoutBox);

  /**
   * Gets the cell at.
   */
  TableLayoutBox getCellAt(int value, int value2);

  /**
   * Gets the cell below.
   */
  AuthorElement getCellBelow(TableLayoutBox tableLayoutBox);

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
  int[] getColSpanIndices(TableLayoutBox tableLayoutBox);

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
  int getNumberOfColumns();

  /**
   * Gets the row.
   */
  AuthorElement getRow(int value);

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
  int[] getRowSpanIndices(TableLayoutBox tableLayoutBox);

  /**
   * Sets the dragged row index.
   */
  void setDraggedRowIndex(int value);

  /**
   * Sets where the hovered row is marked.
   *
   * @param y The y coordinate of the hovered row, -1 for none.
   */
  void setHighlightY(int y);
}
