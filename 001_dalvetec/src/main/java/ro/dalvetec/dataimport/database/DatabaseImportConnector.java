package ro.dalvetec.dataimport.database;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;

/**
 * Connects an import to a relational database: the query runs on the chosen connection through
 * its JDBC driver; the column labels are the first record, then one record for each row.
 */
public class DatabaseImportConnector extends ImportConnector {

  /**
   * The records read for a preview, the labels included.
   */
  private static final int SNAPSHOT_RECORDS = 10;

  /**
   * Constructor.
   *
   * @param sources The connection and the query.
   * @param properties The provider properties.
   */
  public DatabaseImportConnector(DatabaseSources sources, ImportProperties properties) {
    super(sources, properties);
  }

  /**
   * A database has no URL to read: the records are those of the query.
   *
   * @see ImportConnector#read(URL, boolean)
   */
  @Override
  public Object read(URL url, boolean snapshot) throws IOException {
    return loadRecords(snapshot);
  }

  /**
   * Runs the query on the connection.
   *
   * @see ImportConnector#loadRecords(boolean)
   */
  @Override
  public List<String[]> loadRecords(boolean snapshot) throws IOException {
    DatabaseSources sources = (DatabaseSources) importSources;
    DBConnectionInfo info = sources.getConnectionInfo();
    String query = sources.getQuery();
    if (info == null || query == null || query.trim().isEmpty()) {
      return null;
    }
    DBSourceDriverInfo driver = DbUtil.getDriverInfo(info.getDriverName());
    try {
      if (driver != null && driver.getDriverClassName() != null) {
        Class.forName(driver.getDriverClassName());
      }
      try (Connection connection = DriverManager.getConnection(info.getURL(), info.getUsername(), info.getPassword());
          Statement statement = connection.createStatement()) {
        if (snapshot) {
          statement.setMaxRows(SNAPSHOT_RECORDS - 1);
        }
        try (ResultSet rows = statement.executeQuery(query)) {
          ResultSetMetaData meta = rows.getMetaData();
          String[] labels = new String[meta.getColumnCount()];
          for (int i = 0; i < labels.length; i++) {
            labels[i] = meta.getColumnLabel(i + 1);
          }
          List<String[]> records = new ArrayList<>();
          records.add(labels);
          while (rows.next()) {
            String[] values = new String[labels.length];
            for (int i = 0; i < values.length; i++) {
              String value = rows.getString(i + 1);
              values[i] = value == null ? "" : value;
            }
            records.add(values);
          }
          return records;
        }
      }
    } catch (ClassNotFoundException | SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
