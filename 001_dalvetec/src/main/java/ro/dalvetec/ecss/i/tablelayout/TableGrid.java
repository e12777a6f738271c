package ro.dalvetec.ecss.i.tablelayout;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;
import ro.dalvetec.ecss.layout.TableCellModel;
import ro.dalvetec.ecss.layout.TableLayout;

/**
 * Table layout over the collected row elements.
 */
public class TableGrid extends TableLayout<AuthorElement, AuthorElement> {
  
  /**
   * The cells.
   */
  private AuthorElement[] cells;
  
  /**
   * Constructor.
   * 
   * @param cells The cells.
   * @param cellAdapter Adapter for cell info.
   */
  public TableGrid(AuthorElement[] cells,
      TableCellModel<AuthorElement, AuthorElement> cellAdapter) {
    this(cells, cellAdapter, null);
  }
  
	/**
	 * Constructor.
	 * 
	 * @param cells       The cells.
	 * @param cellAdapter Adapter for cell info.
	 * @param eh          Error handler.
	 */
  public TableGrid(AuthorElement[] cells,
      TableCellModel<AuthorElement, AuthorElement> cellAdapter, TableLayoutErrorsListener eh) {
    super(cells, cellAdapter, eh);
    // Keeps the same array given to the super constructor; getRow reads from it directly.
    this.cells = cells;
  }
  
  
  public AuthorElement getRow(int index) {
    AuthorElement ret = null;
    // An index at or past the end gives null instead of an exception.
    if(cells.length > index) {
      ret = cells[index];
    }
    return ret;
  }
  
  /**
   * @param row A row index.
   * @param column A column index.
   * @return The cell that covers the row and column, or <code>null</code>.
   */
  public AuthorElement getCell(int row, int column) {
    return getCellAt(row, column);
  }

  /**
   * @param cell A cell.
   * @return The first and last row the cell covers, or <code>null</code>.
   */
  public int[] getRowSpan(AuthorElement cell) {
    return getRowSpanIndices(cell);
  }

  /**
   * @param cell A cell.
   * @return The first and last column the cell covers, or <code>null</code>.
   */
  public int[] getColumnSpan(AuthorElement cell) {
    return getColSpanIndices(cell);
  }

  /**
   * @param cell A cell.
   * @return The row and column where the cell starts, or <code>null</code>.
   */
  public int[] getCellInfo(AuthorElement cell) {
    return getCellIndex(cell);
  }
}
