package ro.dalvetec.db.core;

import java.util.List;

/**
 * An object of a database tree: a session, a catalog, a schema, a table or a column.
 */
public interface DbObject {

  /**
   * @return The name of the object.
   */
  String getName();

  /**
   * @return The parent object, <code>null</code> for a root.
   */
  DbObject getParent();

  /**
   * @return The path of the object in its tree, dot separated, starting with the session name.
   */
  String getXPathExpression();

  /**
   * Forgets the fetched children, so that the next request fetches them again.
   */
  void refresh();

  /**
   * @param queryColumns <code>true</code> to fetch the columns of tables as column infos.
   * @return The children of the object.
   */
  List getChildren(boolean queryColumns);

  /**
   * @return The objects from the root to this one.
   */
  DbObject[] getPathToRoot();

  /**
   * @param aNode An object.
   * @return <code>true</code> if this object is an ancestor of the given one.
   */
  boolean isParentOf(DbObject aNode);
}
