package ro.dalvetec.ecss.layout.table.grid;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;
import ro.dalvetec.ecss.layout.TableLayout;

/**
 * The grid of the cells of a table: which cell covers each row and column, the cells spanning
 * rows and columns as the cell lookup says.
 */
public class TableGrid extends TableLayout<AuthorElement, AuthorElement> {
  /** The rows of the table. */
  private final AuthorElement[] rows;

  /**
   * Constructor.
   *
   * @param rows The rows of the table.
   * @param cellInfoLookup Tells how the cells span rows and columns.
   * @param errorsListener Told of the problems of the layout, may be <code>null</code>.
   */
  public TableGrid(AuthorElement[] rows, CellInfoLookup cellInfoLookup,
      TableLayoutErrorsListener errorsListener) {
    super(rows, cellInfoLookup, errorsListener);
    this.rows = rows;
  }

  /**
   * @param rowIndex The index of a row.
   * @return The row, <code>null</code> when there is none at the index.
   */
  public AuthorElement getCell(int rowIndex) {
    return rowIndex >= 0 && rowIndex < rows.length ? rows[rowIndex] : null;
  }

  /**
   * @param cell A cell.
   * @return The next cell of its row, after the columns it covers; <code>null</code> at the end
   *         of the row.
   */
  public AuthorElement getNextCell(AuthorElement cell) {
    int[] position = getCellIndex(cell);
    int[] columns = getColSpanIndices(cell);
    return position != null && columns != null ? getCellAt(position[0], columns[1] + 1) : null;
  }

  /**
   * @param cell A cell.
   * @return The row and the column where the cell starts, <code>null</code> when it is not in the
   *         table.
   */
  public int[] getPosition(AuthorElement cell) {
    return getCellIndex(cell);
  }

  /**
   * @param rowIndex The index of a row.
   * @return The cells that start in the row, left to right.
   */
  public List<AuthorElement> getRow(int rowIndex) {
    List<AuthorElement> cells = new ArrayList<AuthorElement>();
    for (int column = 0; column < getColumnCount(); column++) {
      AuthorElement cell = getCellAt(rowIndex, column);
      int[] position = cell != null ? getCellIndex(cell) : null;
      if (cell != null && !cells.contains(cell) && position != null && position[0] == rowIndex) {
        cells.add(cell);
      }
    }
    return cells;
  }
}
