package ro.dalvetec.dataimport.database;

import ro.dalvetec.dataimport.ImportSources;
import ro.dalvetec.db.DBConnectionInfo;

/**
 * The source of a database import: a stored connection and the query whose rows are imported.
 */
public interface DatabaseSources extends ImportSources {

  /**
   * @return the chosen connection, <code>null</code> when none.
   */
  DBConnectionInfo getConnectionInfo();

  /**
   * @return the SQL query.
   */
  String getQuery();
}
