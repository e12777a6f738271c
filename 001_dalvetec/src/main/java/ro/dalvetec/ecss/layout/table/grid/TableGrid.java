package ro.dalvetec.ecss.layout.table.grid;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.commons.table.support.errorscanner.TableLayoutErrorsListener;

/**
 * The table grid.
 */
public class TableGrid {
  /** The author elements. */
  private AuthorElement[] authorElements;

  /** The cell info lookup. */
  private CellInfoLookup cellInfoLookup;

  /** The table layout errors listener. */
  private TableLayoutErrorsListener tableLayoutErrorsListener;

  /**
   * Constructor.
   */
  public TableGrid(AuthorElement[] authorElements, CellInfoLookup cellInfoLookup, TableLayoutErrorsListener tableLayoutErrorsListener) {
    this.authorElements = authorElements;
    this.cellInfoLookup = cellInfoLookup;
    this.tableLayoutErrorsListener = tableLayoutErrorsListener;
  }

  /**
   * Gets the cell.
   */
  public AuthorElement getCell(int value) {
    return null;
  }

  /**
   * Gets the cell at.
   */
  public AuthorElement getCellAt(int value, int value2) {
    return null;
  }

  /**
   * Gets the column count.
   */
  public int getColumnCount() {
    return 0;
  }

  /**
   * Gets the next cell.
   */
  public AuthorElement getNextCell(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the position.
   */
  public int[] getPosition(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the row.
   */
  public List<AuthorElement> getRow(int value) {
    return null;
  }

  /**
   * Gets the row count.
   */
  public int getRowCount() {
    return 0;
  }
}
