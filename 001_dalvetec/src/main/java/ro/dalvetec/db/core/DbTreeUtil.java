package ro.dalvetec.db.core;

import java.util.LinkedList;

/**
 * Helpers for trees of database objects.
 */
public final class DbTreeUtil {

  private DbTreeUtil() {
  }

  /**
   * @param node An object.
   * @return The objects from the root of its tree down to it.
   */
  public static DbObject[] buildPath(DbObject node) {
    LinkedList<DbObject> path = new LinkedList<>();
    for (DbObject o = node; o != null; o = o.getParent()) {
      path.addFirst(o);
    }
    return path.toArray(new DbObject[0]);
  }
}
