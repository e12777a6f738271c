package ro.dalvetec.ecss.layout.table.grid;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table grid.
 */
public class TableGrid {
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
