package ro.dalvetec.ecss.extensions.api.table.operations;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;

/**
 * The author table operations handler.
 */
public interface AuthorTableOperationsHandler {
  /**
   * Gets the table element containing offset.
   */
  int getTableElementContainingOffset(AuthorAccess authorAccess, int value);
}
