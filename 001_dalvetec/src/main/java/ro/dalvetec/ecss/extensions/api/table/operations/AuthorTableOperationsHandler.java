package ro.dalvetec.ecss.extensions.api.table.operations;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The author table operations handler.
 */
public interface AuthorTableOperationsHandler {
  /**
   * Gets the table element containing offset.
   */
  AuthorElement getTableElementContainingOffset(AuthorAccess authorAccess, int value);
}
