package ro.dalvetec.xml.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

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
import ro.dalvetec.xml.transformer.xquery.PostgresTransformer;

/**
 * A scenario whose engine is a data source connection gets a database transformer, which hands
 * the query to the transformer of the connection's driver type.
 */
public class DatabaseTransformerTest {

  /** The database, kept while the test runs. */
  private static final String URL = "jdbc:h2:mem:scenario;DB_CLOSE_DELAY=-1";

  /** Keeps the in-memory database. */
  private Connection keeper;

  /**
   * Stores a connection of each driver: H2 (JDBC kind), PostgreSQL and one of no known type.
   *
   * @throws Exception Database error.
   */
  @Before
  public void setUp() throws Exception {
    keeper = DriverManager.getConnection(URL);
    try (Statement s = keeper.createStatement()) {
      s.execute("CREATE TABLE ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(20))");
      s.execute("INSERT INTO ITEMS VALUES (1, 'pen'), (2, 'ink')");
    }
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers, new PersistentObject[] {
        new DBSourceDriverInfo("H2", "JDBC", "org.h2.Driver"),
        new DBSourceDriverInfo("PostgreSQL", "Postgres", "org.postgresql.Driver"),
        new DBSourceDriverInfo("Odd", "Nothing", "x.Driver")});
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[] {
        new DBConnectionInfo("h2", "H2", URL, "", "", null, null),
        new DBConnectionInfo("pg", "PostgreSQL", "jdbc:postgresql://localhost/none", "", "", null, null),
        new DBConnectionInfo("odd", "Odd", "jdbc:odd:", "", "", null, null)});
  }

  /**
   * Drops the database, the session and the stored connections.
   *
   * @throws Exception Database error.
   */
  @After
  public void tearDown() throws Exception {
    DataSourceSessions.getInstance().close("h2");
    try (Statement s = keeper.createStatement()) {
      s.execute("DROP ALL OBJECTS");
    }
    keeper.close();
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[0]);
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        DBSourceDriverInfo.getDefaultJDBCDrivers());
  }

  /**
   * The JDBC connection runs the SQL with its parameter and writes the rows as XML.
   *
   * @throws Exception The transformation failed.
   */
  @Test
  public void runsTheQueryOnAJdbcConnection() throws Exception {
    TransformerBundle bundle = TransformerBuilder.createBundle(
        new StreamSource(new StringReader("SELECT NAME FROM ITEMS WHERE ID > ? ORDER BY ID")), "h2", null, null);
    DatabaseTransformer transformer = (DatabaseTransformer) bundle.getTransformer();
    assertEquals(JDBCTransformer.class, transformer.getDelegate().getClass());
    transformer.setParameter("min", 0);
    StringWriter out = new StringWriter();
    transformer.transform(null, new StreamResult(out));
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n"
        + "  <row>\n    <NAME>pen</NAME>\n  </row>\n  <row>\n    <NAME>ink</NAME>\n  </row>\n</result>\n", out.toString());
  }

  /**
   * A PostgreSQL connection gets the PostgreSQL transformer; a driver of no known type, none.
   */
  @Test
  public void dispatchesByDriverType() {
    TransformerBundle pg = TransformerBuilder.createBundle(new StreamSource(new StringReader("SELECT 1")), "pg", null, null);
    assertTrue(((DatabaseTransformer) pg.getTransformer()).getDelegate() instanceof PostgresTransformer);

    TransformerBundle odd = TransformerBuilder.createBundle(new StreamSource(new StringReader("SELECT 1")), "odd", null, null);
    assertTrue(odd.hasFatalError());
    assertNull(odd.getTransformer());
    assertEquals("Unknown datasource driver Nothing", odd.getErrorList().get(0).getMessage());
  }
}
