package ro.dalvetec.db.nxd.xqj;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQDataSource;
import javax.xml.xquery.XQException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.connection.ConnectionSettings;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.xml.transformer.DatabaseTransformer;

/**
 * A connection of the XQuery API for Java kind opens an XQJ session, which makes the data source
 * of its driver class when it connects. No XQJ engine is on the class path (only the API), so a
 * driver naming a class that is no XQJ data source is refused when the session opens, and an
 * XQuery scenario on the connection reports why.
 */
public class XQJKindTest {

  /**
   * Stores an XQJ driver whose class is a JDBC driver, and a connection through it.
   */
  @Before
  public void setUp() {
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        new PersistentObject[] {new DBSourceDriverInfo("Not XQJ", "XQuery API for Java(XQJ)", "org.h2.Driver")});
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        new PersistentObject[] {new DBConnectionInfo("xqj", "Not XQJ", "", "", "", null, null)});
  }

  /**
   * Drops the stored connection and driver.
   */
  @After
  public void tearDown() {
    DataSourceSessions.getInstance().close("xqj");
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[0]);
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        DBSourceDriverInfo.getDefaultJDBCDrivers());
  }

  /**
   * The session refuses a driver class that is no XQJ data source; the scenario says so.
   *
   * @throws Exception Unexpected failure.
   */
  @Test
  public void refusesAClassThatIsNoXQJDataSource() throws Exception {
    try {
      DataSourceSessions.getInstance().getSession("xqj", null);
      fail("A JDBC driver class was taken as an XQJ data source");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Could not initialize XQJ datasource"));
    }
    DBConnectionInfo info = DatabaseTransformer.findConnectionBySessionName("xqj");
    DatabaseTransformer transformer = new DatabaseTransformer(new StreamSource(new StringReader("1 + 1")), info,
        null, false, null);
    try {
      transformer.transform(null, new StreamResult(new StringWriter()));
      fail("The query ran without a data source");
    } catch (TransformerException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Could not initialize XQJ datasource"));
    }
  }

  /** The connection that {@link GivenConnectionSource} gives. */
  private static XQConnection connection;

  /**
   * A query that does not compile closes the connection it was prepared on.
   *
   * @throws Exception Unexpected failure.
   */
  @Test
  public void closesTheConnectionOfAQueryThatFails() throws Exception {
    connection = mock(XQConnection.class, RETURNS_DEEP_STUBS);
    when(connection.prepareExpression("1 +")).thenThrow(new XQException("Unexpected end of the query"));
    XQJSession session = new XQJSession(new DBConnectionInfo("xqj", "Given", "", "", "", null, null),
        new ConnectionSettings(null));
    session.initializeDataSource(getClass().getClassLoader(),
        new DBSourceDriverInfo("Given", "XQuery API for Java(XQJ)", GivenConnectionSource.class.getName()));
    try {
      session.evaluateXQueryAsResultSet("1 +", null, null, (String) null, null, false, null);
      fail("A query that does not compile ran");
    } catch (TransformerException e) {
      verify(connection).close();
    }
  }

  /** An XQJ data source that gives {@link #connection}. */
  public static class GivenConnectionSource implements XQDataSource {
    public XQConnection getConnection() { return connection; }
    public XQConnection getConnection(Connection jdbc) { return connection; }
    public XQConnection getConnection(String user, String password) { return connection; }
    public int getLoginTimeout() { return 0; }
    public PrintWriter getLogWriter() { return null; }
    public String[] getSupportedPropertyNames() { return new String[0]; }
    public void setProperty(String name, String value) {}
    public String getProperty(String name) { return null; }
    public void setProperties(Properties properties) {}
    public void setLoginTimeout(int seconds) {}
    public void setLogWriter(PrintWriter writer) {}
  }
}
