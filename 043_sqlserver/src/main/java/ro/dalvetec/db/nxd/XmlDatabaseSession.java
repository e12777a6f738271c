package ro.dalvetec.db.nxd;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBOperationException;
import ro.dalvetec.db.DBTableModel;
import ro.dalvetec.db.catalog.CatalogNode;
import ro.dalvetec.db.catalog.DbContext;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbSourceInfo;

/**
 * The session of a relational database that stores XML: its tree is the one of a JDBC session,
 * with the catalogs made by the kind ({@link #createSchemaListNode(String)}); the resources of the
 * kind that are no table cell (XML schemas) are read through {@link #getInputStream(ResourceRequest)},
 * and its tables open in the table model of the kind
 * ({@link #createDatabase(String, String, DBSourceDriverInfo, String[], List)}).
 */
public class XmlDatabaseSession extends NxdSession {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XmlDatabaseSession.class.getName());

  /** The JDBC connection, once connected. */
  protected Connection connection;

  /** The connection checked before each query, once connected. */
  protected Object rawConnection;

  /** The version of the JDBC specification that the driver of the connection follows. */
  protected int driverType;

  /**
   * Constructor.
   *
   * @param info The stored connection.
   * @param settings How the session connects.
   */
  public XmlDatabaseSession(DBConnectionInfo info, ConnectionSettings settings) {
    super(info, settings.getPasswordProvider());
  }

  /**
   * Connects, and keeps the connection and the JDBC version of its driver.
   *
   * @see ro.dalvetec.db.nxd.NxdSession#connect(ro.dalvetec.db.core.DbSourceInfo)
   */
  @Override
  public void connect(DbSourceInfo presenter) throws SQLException {
    super.connect(presenter);
    connection = getJdbcConnection();
    rawConnection = connection;
    driverType = connection.getMetaData().getJDBCMajorVersion();
  }

  /**
   * @see ro.dalvetec.db.catalog.JdbcSession#createCatalogNode(java.lang.String)
   */
  @Override
  protected CatalogNode createCatalogNode(String catalogName) {
    return createSchemaListNode(catalogName);
  }

  /**
   * Creates the node of a catalog, whose children are the schemas.
   *
   * @param owner The catalog name, <code>null</code> when the database has no catalogs.
   * @return The node.
   */
  protected CatalogNode createSchemaListNode(String owner) {
    return new ro.dalvetec.db.nodes.CatalogNode(this, owner);
  }

  /**
   * @see ro.dalvetec.db.nxd.NxdSession#getResourceStream(java.util.List)
   */
  @Override
  public InputStream getResourceStream(List<String> path) throws IOException {
    return getInputStream(new ResourceRequest(path));
  }

  /**
   * Reads a resource of the database that is no table cell; the kinds read theirs.
   *
   * @param req The resource.
   * @return Its content.
   * @throws IOException The database holds no such resource, or it cannot be read.
   */
  public InputStream getInputStream(ResourceRequest req) throws IOException {
    throw new IOException("The data source " + getName() + " holds no resource " + req);
  }

  /**
   * Opens the tables in the table model of the kind.
   *
   * @see ro.dalvetec.db.nxd.NxdSession#createTableModel(String, String, DBSourceDriverInfo, String[], List)
   */
  @Override
  protected DBTableModel createTableModel(String tableName, String query, DBSourceDriverInfo type, String[] pk,
      List<Integer> pkPos) throws SQLException, DBOperationException {
    return createDatabase(tableName, query, type, pk, pkPos);
  }

  /**
   * Creates the table model of a table; the kinds give their own.
   *
   * @param cat The qualified name of the table.
   * @param owner The query that selects its rows.
   * @param context The data source driver of the database.
   * @param types The primary key columns.
   * @param objects Their positions among the columns read, from 1.
   * @return The table model.
   * @throws SQLException Database error.
   * @throws DBOperationException The session is not connected.
   */
  protected DBTableModel createDatabase(String cat, String owner, DBSourceDriverInfo context, String[] types,
      List objects) throws SQLException, DBOperationException {
    return super.createTableModel(cat, owner, context, types, objects);
  }

  /**
   * Tells the warnings of a statement to the presenter of the session.
   *
   * @param warnings The first warning of the chain, may be <code>null</code>.
   */
  protected void logWarnings(SQLWarning warnings) {
    for (SQLWarning warning = warnings; warning != null; warning = warning.getNextWarning()) {
      logger.warn(warning.getMessage());
      DbSourceInfo presenter = getDBMessagePresenter();
      if (presenter != null) {
        presenter.report(new DbErrorHandler(1, warning.getMessage(), this), false);
      }
    }
  }
}
