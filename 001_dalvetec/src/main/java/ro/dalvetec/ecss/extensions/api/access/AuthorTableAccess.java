package ro.dalvetec.ecss.extensions.api.access;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The author table access.
 */
public interface AuthorTableAccess {
  /**
   * Gets the table cell above.
   */
  AuthorElement getTableCellAbove(AuthorElement tableCell);

  /**
   * Gets the table cell at.
   */
  AuthorElement getTableCellAt(int rowIndex, int columnIndex, AuthorElement rowElem);

  /**
   * Gets the table cell below.
   */
  AuthorElement getTableCellBelow(AuthorElement tableCell);

  /**
   * Gets the table cell index.
   */
  int[] getTableCellIndex(AuthorElement tableCell);

  /**
   * Gets the table col span indices.
   */
  int[] getTableColSpanIndices(AuthorElement tableCell);

  /**
   * Gets the table number of columns.
   */
  int getTableNumberOfColumns(AuthorElement tableElem);

  /**
   * Gets the table row.
   */
  AuthorElement getTableRow(int rowIndex, AuthorElement tableElem);

  /**
   * Gets the table row count.
   */
  int getTableRowCount(AuthorElement tableElem);

  /**
   * Gets the table row span indices.
   */
  int[] getTableRowSpanIndices(AuthorElement tableCell);
}
