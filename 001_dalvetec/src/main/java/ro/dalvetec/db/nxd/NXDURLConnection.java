package ro.dalvetec.db.nxd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.JdbcUtils;
import ro.dalvetec.db.catalog.JdbcSession;

/**
 * The connection to an <code>nxd:</code> location: an XML value stored in a data source, read
 * and written through the session of its connection. The location of a cell of a table is
 * <code>nxd:/&lt;connection&gt;/&lt;table&gt;/&lt;column&gt;.xml?catalog=..&amp;schema=..&amp;key.&lt;column&gt;=&lt;value&gt;...</code>,
 * each part URL-encoded: the row is the one whose key columns hold the values given.
 * Reading gives the value of the cell; what is written replaces it when the stream closes.
 * A location with no query is the one of another resource of the data source (an XML schema
 * registered in it: <code>nxd:/&lt;connection&gt;/SCHEMA/...</code>, a document of a native XML
 * database), read through its session and, where the kind saves it, written through it.
 */
public class NXDURLConnection extends URLConnection {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(NXDURLConnection.class.getName());

  /** The handler of the <code>nxd</code> protocol, which the program's handler factory gives. */
  public static final URLStreamHandler HANDLER = new URLStreamHandler() {
    @Override
    protected URLConnection openConnection(URL u) {
      return new NXDURLConnection(u);
    }
  };

  /** The extension of the locations of cells, which makes them open in an XML editor. */
  private static final String EXTENSION = ".xml";

  /** The prefix of the query parameters that name the key columns. */
  private static final String KEY_PREFIX = "key.";

  /** The connection name. */
  private String sessionName;
  /** The catalog, may be <code>null</code>. */
  private String catalog;
  /** The schema, may be <code>null</code>. */
  private String schema;
  /** The table. */
  private String table;
  /** The column. */
  private String column;
  /** The values of the key columns, by column name. */
  private final Map<String, String> key = new LinkedHashMap<>();
  /** The decoded path of a resource that is no cell, after the connection name; else <code>null</code>. */
  private List<String> resourcePath;

  /**
   * @param url An <code>nxd:</code> location.
   */
  public NXDURLConnection(URL url) {
    super(url);
  }

  /**
   * Builds the location of a cell.
   *
   * @param sessionName The connection name.
   * @param catalog The catalog of the table, may be <code>null</code>.
   * @param schema The schema of the table, may be <code>null</code>.
   * @param table The table.
   * @param column The column of the cell.
   * @param keyValues The values of the key columns in the cell's row, by column name.
   * @return The location.
   * @throws MalformedURLException Never for names that encode.
   */
  public static URL createCellUrl(String sessionName, String catalog, String schema, String table,
      String column, Map<String, ?> keyValues) throws MalformedURLException {
    StringBuilder spec = new StringBuilder(DatabaseUrls.PROTOCOL).append(":/");
    spec.append(encode(sessionName)).append('/').append(encode(table)).append('/').append(encode(column))
        .append(EXTENSION).append('?');
    spec.append("catalog=").append(catalog == null ? "" : encode(catalog));
    spec.append("&schema=").append(schema == null ? "" : encode(schema));
    for (Map.Entry<String, ?> e : keyValues.entrySet()) {
      spec.append('&').append(KEY_PREFIX).append(encode(e.getKey())).append('=')
          .append(e.getValue() == null ? "" : encode(String.valueOf(e.getValue())));
    }
    return new URL(null, spec.toString(), HANDLER);
  }

  /**
   * @param url The <code>nxd:</code> location of a resource that is no table cell.
   * @return The resource: the decoded segments of its path after the connection name.
   * @throws MalformedURLException The location names no resource.
   */
  public static ResourceRequest parseUrl(URL url) throws MalformedURLException {
    String[] path = url.getPath().split("/");
    if (path.length < 3) {
      throw new MalformedURLException("Not the location of a data source resource: " + url);
    }
    List<String> segments = new ArrayList<>();
    for (int i = 2; i < path.length; i++) {
      segments.add(decode(path[i]));
    }
    return new ResourceRequest(segments);
  }

  /**
   * Reads the parts of the location.
   *
   * @see java.net.URLConnection#connect()
   */
  @Override
  public void connect() throws IOException {
    if (connected) {
      return;
    }
    String[] path = url.getPath().split("/");
    if (url.getQuery() == null && path.length > 2) {
      sessionName = decode(path[1]);
      resourcePath = new ArrayList<>();
      for (int i = 2; i < path.length; i++) {
        resourcePath.add(decode(path[i]));
      }
      connected = true;
      return;
    }
    if (path.length != 4 || !path[3].endsWith(EXTENSION)) {
      throw new MalformedURLException("Not the location of a data source cell: " + url);
    }
    sessionName = decode(path[1]);
    table = decode(path[2]);
    column = decode(path[3].substring(0, path[3].length() - EXTENSION.length()));
    String query = url.getQuery();
    if (query != null) {
      for (String param : query.split("&")) {
        int eq = param.indexOf('=');
        String name = decode(eq < 0 ? param : param.substring(0, eq));
        String value = eq < 0 ? "" : decode(param.substring(eq + 1));
        if ("catalog".equals(name)) {
          catalog = value.isEmpty() ? null : value;
        } else if ("schema".equals(name)) {
          schema = value.isEmpty() ? null : value;
        } else if (name.startsWith(KEY_PREFIX)) {
          key.put(name.substring(KEY_PREFIX.length()), value);
        }
      }
    }
    if (key.isEmpty()) {
      throw new MalformedURLException("The location names no row: " + url);
    }
    connected = true;
  }

  /**
   * @see java.net.URLConnection#getContentType()
   */
  @Override
  public String getContentType() {
    return "text/xml";
  }

  /**
   * The value of the cell, as UTF-8 text.
   *
   * @see java.net.URLConnection#getInputStream()
   */
  @Override
  public InputStream getInputStream() throws IOException {
    connect();
    if (resourcePath != null) {
      try {
        JdbcSession session = DataSourceSessions.getInstance().getSession(sessionName, null);
        if (!(session instanceof NxdSession)) {
          throw new IOException("The data source " + sessionName + " holds no resource " + url);
        }
        return ((NxdSession) session).getResourceStream(resourcePath);
      } catch (SQLException e) {
        throw new IOException(e.getMessage(), e);
      }
    }
    try {
      Connection connection = getJdbcConnection();
      DatabaseMetaData md = connection.getMetaData();
      String sql = "SELECT " + DbUtil.quoteIdentifier(column, md) + " FROM "
          + DbUtil.getQualifiedName(catalog, schema, table, md) + " WHERE " + whereClause(md);
      PreparedStatement ps = connection.prepareStatement(sql);
      try {
        setKeyParameters(ps, 1, md);
        try (ResultSet rs = ps.executeQuery()) {
          if (!rs.next()) {
            throw new IOException("The row of " + url + " is not in the table any more.");
          }
          JdbcSession session = DataSourceSessions.getInstance().getSession(sessionName, null);
          if (session instanceof NxdSession) {
            return new ByteArrayInputStream(((NxdSession) session).getBytes(rs.getObject(1)));
          }
          String value = rs.getString(1);
          return new ByteArrayInputStream((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        }
      } finally {
        JdbcUtils.closeQuietly(ps);
      }
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * A stream whose content, UTF-8 text, replaces the value of the cell when it is closed.
   *
   * @see java.net.URLConnection#getOutputStream()
   */
  @Override
  public OutputStream getOutputStream() throws IOException {
    connect();
    if (resourcePath != null) {
      try {
        JdbcSession session = DataSourceSessions.getInstance().getSession(sessionName, null);
        if (!(session instanceof NxdSession)) {
          throw new IOException("The resource " + url + " is read-only.");
        }
        return new FilterOutputStream(((NxdSession) session).getResourceOutputStream(resourcePath)) {
          @Override
          public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
          }

          @Override
          public void close() throws IOException {
            super.close();
            DataSourceSessions.getInstance().resourceSaved(url);
          }
        };
      } catch (SQLException e) {
        throw new IOException(e.getMessage(), e);
      }
    }
    return new ByteArrayOutputStream() {
      private boolean closed;

      @Override
      public void close() throws IOException {
        if (!closed) {
          closed = true;
          store(new String(toByteArray(), StandardCharsets.UTF_8));
        }
      }
    };
  }

  /**
   * Writes a value into the cell, as XML where the database takes it so, else as text.
   *
   * @param value The value.
   * @throws IOException The database refused it.
   */
  private void store(String value) throws IOException {
    try {
      Connection connection = getJdbcConnection();
      DatabaseMetaData md = connection.getMetaData();
      String sql = "UPDATE " + DbUtil.getQualifiedName(catalog, schema, table, md) + " SET "
          + DbUtil.quoteIdentifier(column, md) + " = ? WHERE " + whereClause(md);
      int updated;
      try (PreparedStatement ps = connection.prepareStatement(sql)) {
        try {
          ps.setObject(1, value, Types.SQLXML);
        } catch (SQLException e) {
          logger.debug("Not set as SQLXML: " + e.getMessage(), e);
          ps.setString(1, value);
        }
        setKeyParameters(ps, 2, md);
        updated = ps.executeUpdate();
      }
      if (updated == 0) {
        throw new IOException("The row of " + url + " is not in the table any more.");
      }
    } catch (SQLException e) {
      throw new IOException(e.getMessage(), e);
    }
    DataSourceSessions.getInstance().resourceSaved(url);
  }

  /**
   * @return The JDBC connection of the session the location names.
   * @throws SQLException The session cannot be opened.
   */
  private Connection getJdbcConnection() throws SQLException {
    return DataSourceSessions.getInstance().getSession(sessionName, null).getJdbcConnection();
  }

  /**
   * @param md The database metadata.
   * @return The condition that selects the row, one parameter for each key column.
   * @throws SQLException Database error.
   */
  private String whereClause(DatabaseMetaData md) throws SQLException {
    StringBuilder where = new StringBuilder();
    for (String keyColumn : key.keySet()) {
      if (where.length() > 0) {
        where.append(" AND ");
      }
      where.append(DbUtil.quoteIdentifier(keyColumn, md)).append(" = ?");
    }
    return where.toString();
  }

  /**
   * Sets the values of the key columns, converted to the SQL type of each column.
   *
   * @param ps The statement.
   * @param first The index of the first key parameter.
   * @param md The database metadata.
   * @throws SQLException Database error.
   */
  private void setKeyParameters(PreparedStatement ps, int first, DatabaseMetaData md) throws SQLException {
    int index = first;
    for (Map.Entry<String, String> e : key.entrySet()) {
      int sqlType = Types.VARCHAR;
      try (ResultSet rs = md.getColumns(catalog, schema, table, e.getKey())) {
        if (rs.next()) {
          sqlType = rs.getInt("DATA_TYPE");
        }
      }
      ps.setObject(index++, e.getValue(), sqlType);
    }
  }

  /**
   * @param text A name or value.
   * @return It URL-encoded, spaces as <code>%20</code>.
   */
  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @param text An URL-encoded name or value.
   * @return It decoded.
   */
  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
