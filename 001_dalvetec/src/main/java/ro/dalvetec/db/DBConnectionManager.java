package ro.dalvetec.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;

/**
 * The data source connections stored in the options, by kind.
 */
public class DBConnectionManager extends EngineRegistry {

  /** Connections whose driver can run a transformation (SQL or XQuery): all but XQJ. */
  public static final int QUERY_ENGINES = 1;
  /** All the connections. */
  public static final int ALL = 2;
  /** Connections to XQuery API for Java engines. */
  public static final int XQJ = 3;

  /** Driver type of the XQuery API for Java engines. */
  private static final String XQJ_TYPE = "XQuery API for Java(XQJ)";

  /** Driver types that a database transformation can run on. */
  private static final List<String> QUERY_TYPES = Arrays.asList(
      "JDBC", "MarkLogic", "eXist", "DB2", "SQLServer", "Postgres", "Oracle");

  /** The instance. */
  private static DBConnectionManager instance;

  /** The last key given. */
  private static int lastKey = 0;

  /**
   * @return The driver types a data source may have: the kinds that a transformation runs on, and
   *         the XQuery API for Java engines.
   */
  public static String[] getDriverTypes() {
    List<String> types = new ArrayList<>(QUERY_TYPES);
    types.add(XQJ_TYPE);
    return types.toArray(new String[0]);
  }

  /**
   * @return The instance.
   */
  public static synchronized DBConnectionManager getInstance() {
    if (instance == null) {
      instance = new DBConnectionManager();
    }
    return instance;
  }

  /**
   * A key that no stored connection and no connection made before holds.
   *
   * @return A new positive key.
   */
  public static synchronized int generateKey() {
    for (DBConnectionInfo info : getStoredConnections()) {
      lastKey = Math.max(lastKey, info.getKey());
    }
    return ++lastKey;
  }

  /**
   * @return The connections stored in the options.
   */
  private static DBConnectionInfo[] getStoredConnections() {
    DBConnectionInfo[] stored = (DBConnectionInfo[]) Options.getInstance().getObjectArrayProperty(
        VersionedOptionTags.databaseStoredSessions, DBConnectionInfo.class);
    return stored == null ? new DBConnectionInfo[0] : stored;
  }

  /**
   * @param kind {@link #QUERY_ENGINES}, {@link #ALL} or {@link #XQJ}.
   * @return The stored connections of that kind, in their order.
   */
  public List<DBConnectionInfo> getConnections(int kind) {
    List<DBConnectionInfo> result = new ArrayList<>();
    for (DBConnectionInfo info : getStoredConnections()) {
      if (kind == ALL) {
        result.add(info);
      } else {
        DBSourceDriverInfo driver = DbUtil.getDriverInfo(info.getDriverName());
        String type = driver == null ? null : driver.getDriverType();
        if ((kind == XQJ && XQJ_TYPE.equals(type)) || (kind == QUERY_ENGINES && QUERY_TYPES.contains(type))) {
          result.add(info);
        }
      }
    }
    return result;
  }

  /**
   * Same as {@link #getConnections(int)}.
   *
   * @param kind The kind of connections.
   * @return The stored connections of that kind.
   */
  public List<DBConnectionInfo> getConnectionInfos(int kind) {
    return getConnections(kind);
  }

  /**
   * @see ro.dalvetec.db.EngineRegistry#getConnectionNames(int)
   */
  @Override
  public String[] getConnectionNames(int kind) {
    List<String> names = new ArrayList<>();
    for (DBConnectionInfo info : getConnections(kind)) {
      names.add(info.getSessionName());
    }
    return names.toArray(new String[0]);
  }

  /**
   * @param sessionName A session name.
   * @return The stored connection of that name, or <code>null</code>.
   */
  public DBConnectionInfo getConnectionInfo(String sessionName) {
    for (DBConnectionInfo info : getStoredConnections()) {
      if (sessionName != null && sessionName.equals(info.getSessionName())) {
        return info;
      }
    }
    return null;
  }
}
