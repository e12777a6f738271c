package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table layout.
 */
public class TableLayout<T, U> {
  /**
   * Gets the cell above.
   */
  public Object getCellAbove(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the cell at.
   */
  public Object getCellAt(int value, int value2) {
    return null;
  }

  /**
   * Gets the cell below.
   */
  public Object getCellBelow(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the cell index.
   */
  public int getCellIndex(AuthorElement authorElement) {
    return 0;
  }

  /**
   * Gets the col span indices.
   */
  public Object getColSpanIndices(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the column count.
   */
  public int getColumnCount() {
    return 0;
  }

  /**
   * Gets the row count.
   */
  public int getRowCount() {
    return 0;
  }

  /**
   * Gets the row span indices.
   */
  public Object getRowSpanIndices(AuthorElement authorElement) {
    return null;
  }
}
