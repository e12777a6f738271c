package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table layout model.
 */
public interface TableLayoutModel {
  /**
   * Gives the layout box of the cell at a row and column of the table.
   *
   * @param rowIndex The row index.
   * @param columnIndex The column index.
   * @return The cell box, <code>null</code> when there is none.
   */
  TableLayoutBox getCell(int rowIndex, int columnIndex);

  /**
   * Gets the cell above.
   */
  AuthorElement getCellAbove(TableLayoutBox tableLayoutBox);

  /**
   * Gives the layout box of the cell that covers a row and column of the table (spans included).
   *
   * @param rowIndex The row index.
   * @param columnIndex The column index.
   * @return The cell box, <code>null</code> when there is none.
   */
  TableLayoutBox getCellAt(int rowIndex, int columnIndex);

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
   * Gives an element of the table, by its index among the elements the model lays out.
   *
   * @param index The index, from 0 to the element count.
   * @return The element.
   */
  AuthorElement getElementAt(int index);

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
   * Gives the row element at an index.
   *
   * @param rowIndex The row index.
   * @return The row element, <code>null</code> when there is none.
   */
  AuthorElement getRow(int rowIndex);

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
   * Sets which row is being dragged.
   *
   * @param rowIndex The index of the dragged row, -1 for none.
   */
  void setDraggedRowIndex(int rowIndex);

  /**
   * Sets where the hovered row is marked.
   *
   * @param y The y coordinate of the hovered row, -1 for none.
   */
  void setHighlightY(int y);
}
