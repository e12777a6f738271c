package ro.dalvetec.db;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.nxd.DatabaseUrls;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.xml.encoding.EncodingUtil;

/**
 * Helpers for data source drivers and SQL names.
 */
public final class DbUtil {

  private DbUtil() {
  }

  /**
   * @param options The options.
   * @return The data source drivers configured in the options.
   */
  public static DBSourceDriverInfo[] getDriverInfos(DefaultOptions options) {
    DBSourceDriverInfo[] drivers = (DBSourceDriverInfo[]) options.getObjectArrayProperty(
        VersionedOptionTags.databaseJdbcDrivers, DBSourceDriverInfo.class);
    return drivers == null ? new DBSourceDriverInfo[0] : drivers;
  }

  /**
   * @param driverName A driver name.
   * @return The configured driver of that name, or <code>null</code>.
   */
  public static DBSourceDriverInfo getDriverInfo(String driverName) {
    for (DBSourceDriverInfo driver : getDriverInfos(Options.getInstance())) {
      if (driver.getDriverName() != null && driver.getDriverName().equals(driverName)) {
        return driver;
      }
    }
    return null;
  }

  /**
   * @param sqlType The SQL type, from {@link Types}.
   * @param typeName The type name the database gives, may be <code>null</code>.
   * @return The name to show for the type: the database's, else the JDBC one.
   */
  public static String resolveColumnType(int sqlType, String typeName) {
    if (typeName != null && typeName.trim().length() > 0) {
      return typeName.trim();
    }
    try {
      return JDBCType.valueOf(sqlType).getName();
    } catch (IllegalArgumentException e) {
      return String.valueOf(sqlType);
    }
  }

  /**
   * Quotes a name with the quote of the database, doubling the quotes in it.
   *
   * @param name The name.
   * @param md The database metadata.
   * @return The quoted name, or the name when the database has no quote.
   * @throws SQLException Database error.
   */
  public static String quoteIdentifier(String name, DatabaseMetaData md) throws SQLException {
    String quote = md.getIdentifierQuoteString();
    if (quote == null || quote.trim().length() == 0) {
      return name;
    }
    quote = quote.trim();
    return quote + name.replace(quote, quote + quote) + quote;
  }

  /**
   * Builds the qualified name of a table, with the parts that the database supports in data
   * manipulation, each quoted.
   *
   * @param catalog The catalog, may be <code>null</code> or empty.
   * @param schema The schema, may be <code>null</code> or empty.
   * @param table The table.
   * @param md The database metadata.
   * @return The qualified name.
   * @throws SQLException Database error.
   */
  public static String getQualifiedName(String catalog, String schema, String table, DatabaseMetaData md)
      throws SQLException {
    StringBuilder name = new StringBuilder();
    if (schema != null && schema.length() > 0 && md.supportsSchemasInDataManipulation()) {
      name.append(quoteIdentifier(schema, md)).append('.');
    }
    name.append(quoteIdentifier(table, md));
    if (catalog != null && catalog.length() > 0 && md.supportsCatalogsInDataManipulation()) {
      String separator = md.getCatalogSeparator();
      if (separator == null || separator.length() == 0) {
        separator = ".";
      }
      if (md.isCatalogAtStart()) {
        name.insert(0, quoteIdentifier(catalog, md) + separator);
      } else {
        name.append(separator).append(quoteIdentifier(catalog, md));
      }
    }
    return name.toString();
  }

  /**
   * The columns that identify a row of the table that a result set updates: the primary key of
   * the table when the update key names one that has it, else the comparable columns of the
   * result set.
   *
   * @param updateKey The table updated, may be <code>null</code>.
   * @param driverType The type of the driver.
   * @param keyColumnNames The comparable columns of the result set.
   * @param md The database metadata.
   * @return The key column names.
   * @throws SQLException Database error.
   */
  public static String[] detectKeyColumns(UpdateKey updateKey, String driverType, String[] keyColumnNames,
      DatabaseMetaData md) throws SQLException {
    if (updateKey != null) {
      List<String> primaryKey = new ArrayList<>();
      try (ResultSet rs = md.getPrimaryKeys(updateKey.getCatalog(), updateKey.getSchema(), updateKey.getTable())) {
        while (rs.next()) {
          primaryKey.add(rs.getString("COLUMN_NAME"));
        }
      }
      if (!primaryKey.isEmpty()) {
        return primaryKey.toArray(new String[0]);
      }
    }
    if (keyColumnNames == null || keyColumnNames.length == 0) {
      throw new SQLException("No column can identify the rows for the " + driverType + " driver.");
    }
    return keyColumnNames;
  }

  /**
   * The class of the values of a column, from its SQL type, when the driver does not tell it.
   *
   * @param resultSet The result set.
   * @param column The column, from 1.
   * @return The class, {@link Object} when the type has no plain Java class.
   */
  public static Class getColumnClassFallback(ResultSet resultSet, int column) {
    try {
      switch (resultSet.getMetaData().getColumnType(column)) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
          return String.class;
        case Types.BIT:
        case Types.BOOLEAN:
          return Boolean.class;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
          return Integer.class;
        case Types.BIGINT:
          return Long.class;
        case Types.REAL:
          return Float.class;
        case Types.FLOAT:
        case Types.DOUBLE:
          return Double.class;
        case Types.NUMERIC:
        case Types.DECIMAL:
          return BigDecimal.class;
        case Types.DATE:
          return java.sql.Date.class;
        case Types.TIME:
          return java.sql.Time.class;
        case Types.TIMESTAMP:
          return java.sql.Timestamp.class;
        default:
          return Object.class;
      }
    } catch (SQLException e) {
      return Object.class;
    }
  }

  /**
   * The <code>nxd:</code> location of a resource of a data source that is no table cell: the
   * connection name, then the path given; an XML schema component is under <code>SCHEMA</code>.
   *
   * @param info The connection of the data source.
   * @param path The path of the resource, its segments encoded ({@link #encode(String)}) and
   *          separated by slashes.
   * @param resource <code>true</code> for a resource of the database, <code>false</code> for a
   *          component of an XML schema registered in it.
   * @return The location.
   * @throws MalformedURLException The path makes no URL.
   */
  public static URL createURL(DBConnectionInfo info, String path, boolean resource) throws MalformedURLException {
    StringBuilder spec = new StringBuilder(DatabaseUrls.PROTOCOL).append(":/").append(encode(info.getSessionName()))
        .append('/');
    if (!resource) {
      spec.append("SCHEMA/");
    }
    spec.append(path);
    return new URL(null, spec.toString(), NXDURLConnection.HANDLER);
  }

  /**
   * Encodes a segment of the path of an <code>nxd:</code> location.
   *
   * @param segment The segment, may be <code>null</code> (encoded as empty).
   * @return The segment, encoded in UTF-8 with its slashes escaped.
   */
  public static String encode(String segment) {
    try {
      return segment == null ? "" : URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Reads a text file in the encoding it declares (the XML declaration, a byte order mark).
   *
   * @param path The path of the file.
   * @return Its content.
   * @throws IOException The file cannot be read.
   */
  public static String readFile(String path) throws IOException {
    return IOUtil.read(EncodingUtil.createReader(new File(path))).toString();
  }
}
