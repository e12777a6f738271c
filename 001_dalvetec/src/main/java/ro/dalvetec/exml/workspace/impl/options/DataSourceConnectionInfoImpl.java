/*
 * Adapts a DBConnectionInfo to the DataSourceConnectionInfo interface by mapping a fixed set of
 * string property keys onto its getters.
 */
package ro.dalvetec.exml.workspace.impl.options;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.exml.workspace.api.options.DataSourceConnectionInfo;

public class DataSourceConnectionInfoImpl implements DataSourceConnectionInfo {

  /**
   * Information about the connection.
   */
  private final DBConnectionInfo connectionInfo;

  public DataSourceConnectionInfoImpl(DBConnectionInfo connectionInfo) {
    super();
    this.connectionInfo = connectionInfo;
  }

  @Override
  public Object getProperty(String key) {
    // The result stays null for an unknown key or when no connection info was given; for example,
    // "port" returns getPort() while "user" returns null.
    String result = null;
    if (connectionInfo != null) {
      // Keys are matched exactly and case-sensitively, and equals is called on the literal, so a
      // null key matches nothing.
      if ("driver.name".equals(key)) {
        result = connectionInfo.getDriverName();
      } else if ("host.name".equals(key)) {
        result = connectionInfo.getHost();
      } else if ("initial.database".equals(key)) {
        result = connectionInfo.getInitialDatabase();
      } else if ("port".equals(key)) {
        result = connectionInfo.getPort();
      } else if ("connection.name".equals(key)) {
        result = connectionInfo.getSessionName();
      } else if ("url".equals(key)) {
        result = connectionInfo.getURL();
      } else if ("webdav.url".equals(key)) {
        result = connectionInfo.getWebdavUrl();
      }
    }
    return result;
  }
}
