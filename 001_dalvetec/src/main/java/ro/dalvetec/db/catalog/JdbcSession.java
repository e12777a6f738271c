package ro.dalvetec.db.catalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.db.core.DbSourceInfo;

/**
 * An open JDBC connection of a data source, the root of its tree: its children are the catalogs
 * of the database.
 */
public class JdbcSession extends AbstractDbNode implements DbContext {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(JdbcSession.class.getName());

  /** The connection info the session was opened with. */
  private DBConnectionInfo sessionInfo;

  /** The JDBC connection, <code>null</code> until a session that connects later is opened. */
  private Connection jdbcConnection;

  /** Where errors and progress are reported. */
  private DbSourceInfo messagePresenter;

  /**
   * Constructor.
   *
   * @param sessionInfo The connection info the session was opened with.
   * @param jdbcConnection The JDBC connection.
   * @param messagePresenter Where errors and progress are reported.
   */
  public JdbcSession(DBConnectionInfo sessionInfo, Connection jdbcConnection, DbSourceInfo messagePresenter) {
    this.sessionInfo = sessionInfo;
    this.jdbcConnection = jdbcConnection;
    this.messagePresenter = messagePresenter;
    this.connection = this;
  }

  /**
   * Sets the connection of a session that connects after it is made.
   *
   * @param jdbcConnection The JDBC connection.
   * @param messagePresenter Where errors and progress are reported.
   */
  protected void setJdbcConnection(Connection jdbcConnection, DbSourceInfo messagePresenter) {
    this.jdbcConnection = jdbcConnection;
    this.messagePresenter = messagePresenter;
  }

  /**
   * @return The connection info the session was opened with.
   */
  public DBConnectionInfo getSessionInfo() {
    return sessionInfo;
  }

  /**
   * @param sessionInfo The connection info the session works with from now on.
   */
  public void setSessionInfo(DBConnectionInfo sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  /**
   * @return The JDBC connection.
   */
  public Connection getJdbcConnection() {
    return jdbcConnection;
  }

  /**
   * @return <code>true</code> while the session is connected.
   */
  public boolean isConnected() {
    try {
      return jdbcConnection != null && !jdbcConnection.isClosed();
    } catch (SQLException e) {
      return false;
    }
  }

  /**
   * Closes the connection of the session.
   */
  public void disconnect() {
    if (jdbcConnection != null) {
      try {
        jdbcConnection.close();
      } catch (SQLException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * @return The metadata of the database.
   * @throws SQLException The connection is lost.
   */
  public DatabaseMetaData getDatabaseMetaData() throws SQLException {
    return getJdbcConnection().getMetaData();
  }

  /**
   * @return <code>true</code> if the database is an Oracle one (it has no catalogs in names).
   */
  public boolean isOracle() {
    try {
      return getDatabaseMetaData().getDatabaseProductName().toLowerCase().contains("oracle");
    } catch (SQLException e) {
      return false;
    }
  }

  /**
   * @see ro.dalvetec.db.catalog.DbContext#isInterruptedByUser()
   */
  @Override
  public boolean isInterruptedByUser() {
    return cancelRequested;
  }

  /**
   * @see ro.dalvetec.db.catalog.DbContext#getDBMessagePresenter()
   */
  @Override
  public DbSourceInfo getDBMessagePresenter() {
    return messagePresenter;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getName()
   */
  @Override
  public String getName() {
    return sessionInfo.getSessionName();
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getParent()
   */
  @Override
  public DbObject getParent() {
    return null;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getXPathExpression()
   */
  @Override
  public String getXPathExpression() {
    return getName();
  }

  /**
   * The catalogs that the connection reaches: every catalog of the server where statements may
   * name a catalog (MariaDB's databases), else only the connection's own (a PostgreSQL server
   * lists all its databases, but a connection opens one); one catalog without a name when the
   * database has none.
   *
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getInternalList(boolean)
   */
  @Override
  public List getInternalList(boolean queryColumns) throws SchemaException, CoreException {
    List<CatalogNode> result = new ArrayList<>();
    try {
      DatabaseMetaData md = getDatabaseMetaData();
      String own = getJdbcConnection().getCatalog();
      if (!md.supportsCatalogsInDataManipulation() && own != null) {
        result.add(createCatalogNode(own));
      } else {
        try (ResultSet rs = md.getCatalogs()) {
          while (rs.next()) {
            result.add(createCatalogNode(rs.getString(1)));
          }
        }
      }
    } catch (SQLException e) {
      throw new SchemaException(e, this);
    }
    if (result.isEmpty()) {
      result.add(createCatalogNode(null));
    }
    return result;
  }

  /**
   * Creates the node of a catalog of the session.
   *
   * @param catalogName The catalog name, <code>null</code> when the database has no catalogs.
   * @return The node.
   */
  protected CatalogNode createCatalogNode(String catalogName) {
    return new CatalogNode(this, catalogName);
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#presentMessage(ro.dalvetec.db.core.DbErrorHandler)
   */
  @Override
  public void presentMessage(DbErrorHandler dbObjectException) {
    if (messagePresenter != null) {
      messagePresenter.report(dbObjectException, true);
    }
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#presentMessage(DbErrorHandler, String, String, String)
   */
  @Override
  public void presentMessage(DbErrorHandler dbObjectException, String message, String optionsPage,
      String paneTitle) {
    presentMessage(new DbErrorHandler(dbObjectException.getSeverity(),
        message + "\n" + dbObjectException.getMessage(), this));
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#checkRawConnection(java.lang.Object)
   */
  @Override
  public void checkRawConnection(Object connectionObj) throws SchemaException {
    try {
      if (getJdbcConnection() == null || getJdbcConnection().isClosed()) {
        throw new SQLException("Connection with the database is lost.");
      }
    } catch (SQLException e) {
      throw new SchemaException(e, this);
    }
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getProperties()
   */
  @Override
  public Map getProperties() {
    Map<String, String> properties = new LinkedHashMap<>();
    properties.put("Name", getName());
    properties.put("URL", sessionInfo.getURL());
    properties.put("User", sessionInfo.getUsername());
    return properties;
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getIconID()
   */
  @Override
  public String getIconID() {
    return "dbConnectionIcon";
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#toString()
   */
  @Override
  public String toString() {
    return getName();
  }
}
