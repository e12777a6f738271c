package ro.dalvetec.db.nxd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBOperationException;
import ro.dalvetec.db.DBTableModel;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.UpdateKey;
import ro.dalvetec.db.auth.PasswordProvider;
import ro.dalvetec.db.catalog.ColumnObject;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.nodes.Session;
import ro.dalvetec.db.ui.DialogsProvider;

/**
 * The session of a data source whose kind has a session of its own: made from the stored
 * connection and connected when the explorer opens it. Its tree is the one of a JDBC session
 * (catalogs, schemas, tables); a table opens in the table model of the kind
 * ({@link #createTableModel(String, String, DBSourceDriverInfo, String[], List)}).
 */
public class NxdSession extends JdbcSession implements Session {

  /** Gives the password to connect with. */
  private final PasswordProvider passwordProvider;

  /** The dialogs shown to the user, may be <code>null</code>. */
  private DialogsProvider dialogsProvider;

  /** The tables opened through the session, by the qualified name they were opened with. */
  private final Map<String, UpdateKey> openedTables = new HashMap<>();

  /**
   * @param dbConn The stored connection.
   * @param passwordProvider Gives the password to connect with.
   */
  public NxdSession(DBConnectionInfo dbConn, PasswordProvider passwordProvider) {
    super(dbConn, null, null);
    this.passwordProvider = passwordProvider;
  }

  /**
   * Opens the JDBC connection, with the password that the password provider gives.
   *
   * @param presenter Where the session reports its errors and progress.
   * @throws SQLException The database refused the connection.
   */
  public void connect(DbSourceInfo presenter) throws SQLException {
    DBConnectionInfo info = getSessionInfo();
    String password = passwordProvider != null ? passwordProvider.getPassword(info) : info.getPassword();
    setJdbcConnection(DataSourceSessions.connect(info, password), presenter);
  }

  /**
   * @return The dialogs shown to the user, <code>null</code> when no view shows the session.
   */
  @Override
  public DialogsProvider getDialogsProvider() {
    return dialogsProvider;
  }

  /**
   * @param dialogsProvider The dialogs shown to the user.
   */
  public void setDialogsProvider(DialogsProvider dialogsProvider) {
    this.dialogsProvider = dialogsProvider;
  }

  /**
   * Reads the rows of a table into the table model of the session's kind.
   *
   * @param table A table of the session.
   * @return Its rows.
   * @throws SQLException Database error.
   * @throws DBOperationException The session is not connected.
   */
  public DBTableModel openTable(TableObject table) throws SQLException, DBOperationException {
    String name = table.getQualifiedTableName();
    openedTables.put(name, new UpdateKey(table.getCatalogName(), table.getSchemaName(), table.getTableName()));
    List<String> columns = new ArrayList<>();
    try {
      for (Object child : table.getInternalList(false)) {
        if (child instanceof ColumnObject) {
          columns.add(((ColumnObject) child).getColumnName());
        }
      }
    } catch (SchemaException | CoreException e) {
      throw new DBOperationException(e.getMessage(), e);
    }
    List<String> pk = new ArrayList<>();
    List<Integer> pkPos = new ArrayList<>();
    DatabaseMetaData md = getDatabaseMetaData();
    try (ResultSet rs = md.getPrimaryKeys(table.getCatalogName(), table.getSchemaName(), table.getTableName())) {
      while (rs.next()) {
        String column = rs.getString("COLUMN_NAME");
        pk.add(column);
        pkPos.add(columns.indexOf(column) + 1);
      }
    }
    return createTableModel(name, table.getSelectStatement(), DbUtil.getDriverInfo(getSessionInfo().getDriverName()),
        pk.toArray(new String[0]), pkPos);
  }

  /**
   * @param tableName The qualified name of a table.
   * @return The table, when it was opened through the session with that name, else
   *         <code>null</code>.
   */
  public UpdateKey getOpenedTable(String tableName) {
    return openedTables.get(tableName);
  }

  /**
   * Creates the table model of a table; the kinds of databases give their own.
   *
   * @param tableName The qualified name of the table.
   * @param query The query that selects its rows.
   * @param type The data source driver of the database.
   * @param pk The primary key columns.
   * @param pkPos Their positions among the columns read, from 1.
   * @return The table model.
   * @throws SQLException Database error.
   * @throws DBOperationException The session is not connected.
   */
  protected DBTableModel createTableModel(String tableName, String query, DBSourceDriverInfo type, String[] pk,
      List<Integer> pkPos) throws SQLException, DBOperationException {
    return new DBTableModel(tableName, this, query, type, getDBMessagePresenter(), pk, pkPos);
  }

  /**
   * Reads a resource of the data source that is no table cell (an XML schema, for example); the
   * kinds that have such resources read theirs.
   *
   * @param path The decoded segments of its location after the connection name, its name last.
   * @return Its content.
   * @throws IOException The data source holds no such resource, or it cannot be read.
   */
  public InputStream getResourceStream(List<String> path) throws IOException {
    throw new IOException("The data source " + getName() + " holds no resource " + String.join("/", path));
  }

  /**
   * Writes a resource of the data source that is no table cell; the kinds whose resources can be
   * saved give a stream for it.
   *
   * @param path The decoded segments of its location after the connection name, its name last.
   * @return A stream whose content is stored into the resource when it is closed.
   * @throws IOException The resource cannot be written.
   */
  public OutputStream getResourceOutputStream(List<String> path) throws IOException {
    throw new IOException("The resource " + String.join("/", path) + " of " + getName() + " is read-only.");
  }

  /**
   * The content of a cell value, as it opens in an editor: the text of an XML or character large
   * object value, the bytes of a binary one, else the value as text, in UTF-8.
   *
   * @param value The value of a cell, may be <code>null</code>.
   * @return Its content, empty for <code>null</code>.
   * @throws IOException The value cannot be read.
   */
  public byte[] getBytes(Object value) throws IOException {
    try {
      if (value == null) {
        return new byte[0];
      } else if (value instanceof byte[]) {
        return (byte[]) value;
      } else if (value instanceof SQLXML) {
        return ((SQLXML) value).getString().getBytes(StandardCharsets.UTF_8);
      } else if (value instanceof Clob) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = ((Clob) value).getCharacterStream()) {
          char[] buffer = new char[8192];
          for (int read = reader.read(buffer); read != -1; read = reader.read(buffer)) {
            text.append(buffer, 0, read);
          }
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
      }
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
    return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
  }
}
