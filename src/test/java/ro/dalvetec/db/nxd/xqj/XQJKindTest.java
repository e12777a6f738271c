package ro.dalvetec.db.nxd.xqj;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceSessions;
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
}
