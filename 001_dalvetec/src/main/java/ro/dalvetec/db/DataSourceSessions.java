package ro.dalvetec.db;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import ro.dalvetec.db.auth.PasswordProvider;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.nxd.exist.ExistSession;
import ro.dalvetec.db.nxd.postgres.PostgresSession;
import ro.dalvetec.db.nxd.sqlserver.SQLServerSession;
import ro.dalvetec.db.nxd.xqj.XQJSession;
import ro.dalvetec.db.ui.DialogsProvider;

/**
 * The sessions open on the stored data source connections, by connection name: the Data Source
 * Explorer browses them, the Table Explorer edits their tables and the <code>nxd:</code> locations
 * of their cells are read and saved through them. A resource saved through a session is told to
 * the listeners, so that the views showing it read it again.
 */
public final class DataSourceSessions {

  /** The instance. */
  private static final DataSourceSessions INSTANCE = new DataSourceSessions();

  /** The open sessions, by connection name. */
  private final Map<String, JdbcSession> sessions = new LinkedHashMap<>();

  /** The kinds of data sources, by driver type: each makes the session of a connection. */
  private final Map<String, BiFunction<DBConnectionInfo, PasswordProvider, NxdSession>> kinds = new LinkedHashMap<>();

  /** Told of each resource saved into a database. */
  private final List<Consumer<URL>> saveListeners = new ArrayList<>();

  private DataSourceSessions() {
    registerKind("Postgres", PostgresSession::new);
    registerKind("SQLServer", (info, passwords) -> new SQLServerSession(info, new ConnectionSettings(passwords)));
    registerKind("eXist", (info, passwords) -> {
      try {
        return new ExistSession(info, new ConnectionSettings(passwords));
      } catch (SchemaException e) {
        throw new IllegalStateException(e.getMessage(), e);
      }
    });
    registerKind("XQuery API for Java(XQJ)", (info, passwords) -> new XQJSession(info, new ConnectionSettings(passwords)));
  }

  /**
   * @return The instance.
   */
  public static DataSourceSessions getInstance() {
    return INSTANCE;
  }

  /**
   * Opens a JDBC connection with a connection info, through the driver class of its data source
   * driver.
   *
   * @param info The connection info.
   * @return The connection.
   * @throws SQLException The database refused the connection, or the driver is not available.
   */
  public static Connection connect(DBConnectionInfo info) throws SQLException {
    return connect(info, info.getPassword());
  }

  /**
   * Opens a JDBC connection with a connection info and a password, through the driver class of its
   * data source driver.
   *
   * @param info The connection info.
   * @param password The password, may be <code>null</code>.
   * @return The connection.
   * @throws SQLException The database refused the connection, or the driver is not available.
   */
  public static Connection connect(DBConnectionInfo info, String password) throws SQLException {
    DBSourceDriverInfo driver = DbUtil.getDriverInfo(info.getDriverName());
    if (driver != null && driver.getDriverClassName() != null) {
      try {
        Class.forName(driver.getDriverClassName());
      } catch (ClassNotFoundException e) {
        throw new SQLException("The driver class is not available: " + driver.getDriverClassName(), e);
      }
    }
    return DriverManager.getConnection(info.getURL(), info.getUsername(), password);
  }

  /**
   * Registers the kind of data source of a driver type: a connection whose driver has that type
   * opens a session of the kind.
   *
   * @param driverType The driver type, as the data source drivers name it.
   * @param kind Makes the session of a connection.
   */
  public synchronized void registerKind(String driverType, BiFunction<DBConnectionInfo, PasswordProvider, NxdSession> kind) {
    kinds.put(driverType, kind);
  }

  /**
   * The open session of a stored connection, opened now when there is none: the session of the
   * kind registered for the type of its driver, else a JDBC session.
   *
   * @param sessionName The name of the stored connection.
   * @param presenter Where the session reports its errors and progress, may be <code>null</code>;
   *          when it is a {@link PasswordProvider} or a {@link DialogsProvider}, the session asks it
   *          for the password and shows its dialogs through it.
   * @return The session.
   * @throws SQLException No connection of that name is stored, or the database refused it.
   */
  public synchronized JdbcSession getSession(String sessionName, DbSourceInfo presenter) throws SQLException {
    JdbcSession session = sessions.get(sessionName);
    if (session != null && !session.isConnected()) {
      sessions.remove(sessionName);
      session = null;
    }
    if (session == null) {
      DBConnectionInfo info = DBConnectionManager.getInstance().getConnectionInfo(sessionName);
      if (info == null) {
        throw new SQLException("No data source connection named " + sessionName);
      }
      DBSourceDriverInfo driver = DbUtil.getDriverInfo(info.getDriverName());
      BiFunction<DBConnectionInfo, PasswordProvider, NxdSession> kind = driver == null ? null : kinds.get(driver.getDriverType());
      if (kind != null) {
        PasswordProvider passwords = presenter instanceof PasswordProvider ? (PasswordProvider) presenter
            : DBConnectionInfo::getPassword;
        NxdSession nxdSession = kind.apply(info, passwords);
        if (presenter instanceof DialogsProvider) {
          nxdSession.setDialogsProvider((DialogsProvider) presenter);
        }
        nxdSession.connect(presenter);
        session = nxdSession;
      } else {
        session = new JdbcSession(info, connect(info), presenter);
      }
      sessions.put(sessionName, session);
    }
    return session;
  }

  /**
   * @param sessionName The name of a stored connection.
   * @return <code>true</code> if a session is open on it.
   */
  public synchronized boolean isOpen(String sessionName) {
    return sessions.containsKey(sessionName);
  }

  /**
   * Closes the session of a connection, if one is open.
   *
   * @param sessionName The name of the stored connection.
   */
  public synchronized void close(String sessionName) {
    JdbcSession session = sessions.remove(sessionName);
    if (session != null) {
      session.disconnect();
    }
  }

  /**
   * @param listener Told of each resource saved into a database.
   */
  public synchronized void addSaveListener(Consumer<URL> listener) {
    saveListeners.add(listener);
  }

  /**
   * Tells the listeners that a resource was saved into a database.
   *
   * @param resource The location of the resource.
   */
  public void resourceSaved(URL resource) {
    List<Consumer<URL>> listeners;
    synchronized (this) {
      listeners = new ArrayList<>(saveListeners);
    }
    for (Consumer<URL> listener : listeners) {
      listener.accept(resource);
    }
  }
}
