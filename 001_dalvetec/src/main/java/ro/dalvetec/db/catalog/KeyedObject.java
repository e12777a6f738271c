package ro.dalvetec.db.catalog;

import java.util.List;

/**
 * An object whose rows have a primary key.
 */
public interface KeyedObject {

  /**
   * @return The positions of the primary key columns among the columns, or <code>null</code> if
   *         there is no primary key.
   */
  List<Integer> getPrimaryKeyPositions();
}
