/*
 * Exposes the database connections known to DBConnectionManager as DataSourceConnectionInfo
 * objects through one lazily created shared instance. Both lookups call getConnections(2) again on
 * each call and wrap each DBConnectionInfo in a new DataSourceConnectionInfoImpl, so nothing is
 * cached between calls.
 */
package ro.dalvetec.exml.workspace.impl.options;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.exml.workspace.api.options.DataSourceAccess;
import ro.dalvetec.exml.workspace.api.options.DataSourceConnectionInfo;

public class DataSourceAccessImpl implements DataSourceAccess {
  
  /**
   * The DataSourceAccess instance.
   */
  private static DataSourceAccess instance;
  
  /**
   * Get the DataSourceAccess instance.
   * 
   * @return DataSourceAccess instance.
   */
  public static DataSourceAccess getInstance() {
    // The instance is created on the first call, and later calls return that same object.
    if (instance == null) {
      instance = new DataSourceAccessImpl();
    }
    return instance;
  }
  

  @Override
  public DataSourceConnectionInfo getDataSourceConnectionInfo(String connectionName) {
    DataSourceConnectionInfoImpl dsConnectionInfoImpl = null;
    // The loop does not stop at a match, so if several connections share the session name, the
    // last one in the list is returned. With no match the result stays null.
    for (DBConnectionInfo info : DBConnectionManager.getInstance().getConnections(2)) {
      if (info.getSessionName().equals(connectionName)) {
        dsConnectionInfoImpl = new DataSourceConnectionInfoImpl(info);
      }
    }
    return dsConnectionInfoImpl;
  }

  @Override
  public List<DataSourceConnectionInfo> getAvailableDataSourceConnectionInfos() {
    List<DataSourceConnectionInfo> result = new ArrayList<DataSourceConnectionInfo>();
    for (DBConnectionInfo info : DBConnectionManager.getInstance().getConnections(2)) {
      DataSourceConnectionInfoImpl dsConnectionInfo = new DataSourceConnectionInfoImpl(info);
      result.add(dsConnectionInfo);
    }
    return result;
  }
}
