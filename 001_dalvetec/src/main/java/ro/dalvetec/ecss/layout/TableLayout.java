package ro.dalvetec.ecss.layout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The logical grid of a table: it places each cell of the rows in the rows and columns it covers,
 * following the row and column spans of the cell model, the way HTML tables do.
 *
 * @param <T> The type of the rows.
 * @param <U> The type of the cells.
 */
public class TableLayout<T, U> {
  /**
   * The grid: for each row, the cell that covers each column, or <code>null</code>.
   */
  private final List<AuthorElement[]> grid = new ArrayList<AuthorElement[]>();

  /**
   * For each cell: its first row, first column, last row and last column.
   */
  private final Map<AuthorElement, int[]> positions = new IdentityHashMap<AuthorElement, int[]>();

  /**
   * The number of columns.
   */
  private int columnCount;

  /**
   * Receives the layout problems; may be <code>null</code>.
   */
  private final TableLayoutErrorsListener errorsListener;

  /**
   * Constructor.
   *
   * @param rows The rows of the table, in order.
   * @param cellModel Gives the cells of a row and their spans.
   * @param errorsListener Receives the layout problems; may be <code>null</code>.
   */
  public TableLayout(AuthorElement[] rows, TableCellModel<T, U> cellModel,
      TableLayoutErrorsListener errorsListener) {
    this.errorsListener = errorsListener;
    List<List<AuthorElement>> occupied = new ArrayList<List<AuthorElement>>();
    for (int r = 0; r < rows.length; r++) {
      int rowsInGroup = cellModel.countSpannedSiblings(rows, r);
      int lastRow = rowsInGroup >= 0 ? r + rowsInGroup : rows.length - 1;
      AuthorElement[] cells = cellModel.getChildElements(rows[r]);
      int col = 0;
      for (AuthorElement cell : cells) {
        while (isOccupied(occupied, r, col)) {
          col++;
        }
        int rowSpan = Math.max(1, cellModel.getRowSpan(cell));
        int colSpan = Math.max(1, cellModel.getColSpan(cell));
        int endRow = Math.min(r + rowSpan - 1, Math.max(lastRow, r));
        int endCol = col + colSpan - 1;
        for (int i = r; i <= endRow; i++) {
          for (int j = col; j <= endCol; j++) {
            occupy(occupied, i, j, cellModel.unwrap(cell));
          }
        }
        positions.put(cellModel.unwrap(cell), new int[] {r, col, endRow, endCol});
        columnCount = Math.max(columnCount, endCol + 1);
        col = endCol + 1;
      }
    }
    for (int r = 0; r < rows.length; r++) {
      AuthorElement[] line = new AuthorElement[columnCount];
      if (r < occupied.size()) {
        List<AuthorElement> row = occupied.get(r);
        for (int c = 0; c < row.size(); c++) {
          line[c] = row.get(c);
        }
      }
      grid.add(line);
    }
  }

  /**
   * @return Receives the layout problems; may be <code>null</code>.
   */
  protected TableLayoutErrorsListener getErrorsListener() {
    return errorsListener;
  }

  /**
   * @return <code>true</code> if a cell already covers the row and column.
   */
  private static boolean isOccupied(List<List<AuthorElement>> occupied, int row, int col) {
    return row < occupied.size() && col < occupied.get(row).size()
        && occupied.get(row).get(col) != null;
  }

  /**
   * Marks a row and column as covered by a cell.
   */
  private static void occupy(List<List<AuthorElement>> occupied, int row, int col,
      AuthorElement cell) {
    while (occupied.size() <= row) {
      occupied.add(new ArrayList<AuthorElement>());
    }
    List<AuthorElement> line = occupied.get(row);
    while (line.size() <= col) {
      line.add(null);
    }
    line.set(col, cell);
  }

  /**
   * @param cell A cell.
   * @return The cell just above, in the first column of the cell, or <code>null</code>.
   */
  public AuthorElement getCellAbove(AuthorElement cell) {
    int[] position = positions.get(cell);
    return position != null ? getCellAt(position[0] - 1, position[1]) : null;
  }

  /**
   * @param row A row index.
   * @param column A column index.
   * @return The cell that covers the row and column, or <code>null</code>.
   */
  public AuthorElement getCellAt(int row, int column) {
    if (row < 0 || row >= grid.size() || column < 0 || column >= columnCount) {
      return null;
    }
    return grid.get(row)[column];
  }

  /**
   * @param cell A cell.
   * @return The cell just below, in the first column of the cell, or <code>null</code>.
   */
  public AuthorElement getCellBelow(AuthorElement cell) {
    int[] position = positions.get(cell);
    return position != null ? getCellAt(position[2] + 1, position[1]) : null;
  }

  /**
   * @param cell A cell.
   * @return The row and column where the cell starts, or <code>null</code> if it is not in the
   * table.
   */
  public int[] getCellIndex(AuthorElement cell) {
    int[] position = positions.get(cell);
    return position != null ? new int[] {position[0], position[1]} : null;
  }

  /**
   * @param cell A cell.
   * @return The first and last column the cell covers, or <code>null</code>.
   */
  public int[] getColSpanIndices(AuthorElement cell) {
    int[] position = positions.get(cell);
    return position != null ? new int[] {position[1], position[3]} : null;
  }

  /**
   * @param cell A cell.
   * @return The first and last row the cell covers, or <code>null</code>.
   */
  public int[] getRowSpanIndices(AuthorElement cell) {
    int[] position = positions.get(cell);
    return position != null ? new int[] {position[0], position[2]} : null;
  }

  /**
   * @return The number of columns.
   */
  public int getColumnCount() {
    return columnCount;
  }

  /**
   * @return The number of rows.
   */
  public int getRowCount() {
    return grid.size();
  }
}
