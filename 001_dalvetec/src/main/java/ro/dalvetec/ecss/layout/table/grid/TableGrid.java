package ro.dalvetec.ecss.layout.table.grid;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table grid.
 */
public interface TableGrid {
  /**
   * Gets the cell.
   */
  AuthorElement getCell(int value);

  /**
   * Gets the cell at.
   */
  AuthorElement getCellAt(int value, int value2);

  /**
   * Gets the column count.
   */
  int getColumnCount();

  /**
   * Gets the next cell.
   */
  AuthorElement getNextCell(AuthorElement authorElement);

  /**
   * Gets the position.
   */
  int[] getPosition(AuthorElement authorElement);

  /**
   * Gets the row.
   */
  List<AuthorElement> getRow(int value);

  /**
   * Gets the row count.
   */
  int getRowCount();
}
