package ro.dalvetec.ecss.extensions.api.table.operations;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Implemented by the document types whose tables (or lists) need their own handling of the
 * editing operations.
 */
public interface AuthorTableOperationsHandler {
  /**
   * @param authorAccess The access to the editor.
   * @param offset An offset.
   * @return The table element (such as a cell or a list item) that holds the offset, or
   * <code>null</code>.
   */
  AuthorElement getTableElementContainingOffset(AuthorAccess authorAccess, int offset);
}
