package ro.dalvetec.db.model;

import java.util.List;

import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbObject;

/**
 * A database node that can be checked in a tree, such as a table chosen for a schema generation.
 */
public interface DbNode extends DbObject {

  /**
   * @return <code>true</code> if the node is checked.
   */
  boolean isChecked();

  /**
   * @param checked <code>true</code> to check the node.
   */
  void setChecked(boolean checked);

  /**
   * @return The name of the schema the node belongs to.
   */
  String getSchemaName();

  /**
   * @return The state of the children of the node: not loaded (0), loading (1), failed (2) or
   *         loaded (3).
   */
  int getCurrentState();

  /**
   * Fetches the children of the node from the database, on the calling thread.
   *
   * @param queryColumns <code>true</code> to fetch the columns as column infos.
   * @return The children.
   * @throws SchemaException Cannot resolve the children.
   * @throws CoreException The task was interrupted by the user.
   */
  List getInternalList(boolean queryColumns) throws SchemaException, CoreException;
}
