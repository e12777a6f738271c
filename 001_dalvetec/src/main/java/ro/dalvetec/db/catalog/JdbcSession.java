package ro.dalvetec.db.catalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.db.core.DbSourceInfo;

/**
 * An open JDBC connection of a data source, the root of its tree: its children are the catalogs
 * of the database.
 */
public class JdbcSession extends AbstractDbNode implements DbContext {

  /** The connection info the session was opened with. */
  private final DBConnectionInfo sessionInfo;

  /** The JDBC connection. */
  private final Connection jdbcConnection;

  /** Where errors and progress are reported. */
  private final DbSourceInfo messagePresenter;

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
   * @return The connection info the session was opened with.
   */
  public DBConnectionInfo getSessionInfo() {
    return sessionInfo;
  }

  /**
   * @return The JDBC connection.
   */
  public Connection getJdbcConnection() {
    return jdbcConnection;
  }

  /**
   * @return The metadata of the database.
   * @throws SQLException The connection is lost.
   */
  public DatabaseMetaData getDatabaseMetaData() throws SQLException {
    return jdbcConnection.getMetaData();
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
  public List getInternalList(boolean queryColumns) throws SchemaException {
    List<CatalogNode> result = new ArrayList<>();
    try {
      DatabaseMetaData md = getDatabaseMetaData();
      String own = jdbcConnection.getCatalog();
      if (!md.supportsCatalogsInDataManipulation() && own != null) {
        result.add(new CatalogNode(this, own));
      } else {
        try (ResultSet rs = md.getCatalogs()) {
          while (rs.next()) {
            result.add(new CatalogNode(this, rs.getString(1)));
          }
        }
      }
    } catch (SQLException e) {
      throw new SchemaException(e, this);
    }
    if (result.isEmpty()) {
      result.add(new CatalogNode(this, null));
    }
    return result;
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
      if (jdbcConnection.isClosed()) {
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
