package ro.dalvetec.ecss.layout.table.model;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The table access.
 */
public interface TableAccess {
  /**
   * Gets the table grid.
   */
  TableGrid getTableGrid(AuthorElement authorElement);
}
