package ro.dalvetec.db.nxd.sqlserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.TableExplorerPanel;
import ro.dalvetec.db.actions.LongRunningAction;
import ro.dalvetec.db.catalog.AbstractDbNode;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.options.PersistentObject;

/**
 * A connection of the SQL Server kind, on an embedded H2 database in its SQL Server mode holding
 * the catalog views of the XML schema collections: the kind's session lists, under each user
 * schema, the XML schemas repository with its collections and their namespaces, opens a namespace
 * at its <code>nxd:</code> location and opens the tables in its own table model.
 */
public class SQLServerKindTest {

  /** The database, kept while the test runs. */
  private static final String URL = "jdbc:h2:mem:mssql;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

  /** Keeps the in-memory database. */
  private Connection keeper;

  /**
   * Stores a connection of the SQL Server kind through the H2 driver, with a table and one XML
   * schema collection of two namespaces in the schema <code>dbo</code>.
   *
   * @throws Exception Database error.
   */
  @Before
  public void setUp() throws Exception {
    keeper = DriverManager.getConnection(URL);
    try (Statement s = keeper.createStatement()) {
      s.execute("CREATE SCHEMA \"dbo\"");
      s.execute("CREATE TABLE \"dbo\".docs (id INT PRIMARY KEY, body VARCHAR(200))");
      s.execute("INSERT INTO \"dbo\".docs VALUES (1, '<a/>')");
      s.execute("CREATE SCHEMA \"sys\"");
      s.execute("CREATE TABLE \"sys\".\"schemas\" (schema_id INT, name VARCHAR(50))");
      s.execute("CREATE TABLE \"sys\".\"xml_schema_collections\" (xml_collection_id INT, schema_id INT, name VARCHAR(50))");
      s.execute("CREATE TABLE \"sys\".\"xml_schema_namespaces\" (xml_collection_id INT, name VARCHAR(100))");
      s.execute("INSERT INTO \"sys\".\"schemas\" VALUES (1, 'dbo')");
      s.execute("INSERT INTO \"sys\".\"xml_schema_collections\" VALUES (65536, 1, 'Orders')");
      s.execute("INSERT INTO \"sys\".\"xml_schema_namespaces\" VALUES (65536, 'urn:orders'), (65536, '')");
    }
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        new PersistentObject[] {new DBSourceDriverInfo("SQL Server on H2", "SQLServer", "org.h2.Driver")});
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        new PersistentObject[] {new DBConnectionInfo("mssql", "SQL Server on H2", URL, "", "", null, null)});
  }

  /**
   * Closes the session and drops the database and the stored connection.
   *
   * @throws Exception Database error.
   */
  @After
  public void tearDown() throws Exception {
    DataSourceSessions.getInstance().close("mssql");
    try (Statement s = keeper.createStatement()) {
      s.execute("DROP ALL OBJECTS");
    }
    keeper.close();
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[0]);
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        DBSourceDriverInfo.getDefaultJDBCDrivers());
  }

  /**
   * The schema <code>dbo</code> shows the repository first, then its table; the repository holds
   * the collection, the collection its namespaces (the empty one as <code>NO_NAMESPACE</code>);
   * a namespace opens at its location; the table opens in the kind's table model.
   *
   * @throws Exception Database error.
   */
  @Test
  public void browsesTheXmlSchemaCollections() throws Exception {
    JdbcSession session = DataSourceSessions.getInstance().getSession("mssql", null);
    assertTrue(session instanceof SQLServerSession);
    AbstractDbNode dbo = child(child(session, "MSSQL"), "dbo");
    List<String> names = names(dbo);
    assertEquals("XML Schemas Repository", names.get(0));
    assertTrue(names.contains("DOCS"));
    // The system schemas get no repository.
    assertEquals(List.of("schemas", "xml_schema_collections", "xml_schema_namespaces"),
        names(child(child(session, "MSSQL"), "sys")));

    AbstractDbNode collection = child(child(dbo, "XML Schemas Repository"), "Orders");
    assertEquals(List.of("urn:orders", "NO_NAMESPACE"), names(collection));

    List<URL> opened = new ArrayList<>();
    TableExplorerPanel opener = new TableExplorerPanel(opened::add, null);
    LongRunningAction open = (LongRunningAction) child(collection, "urn:orders").getDoubleClickAction();
    open.setTableOpener(opener);
    assertTrue(open.execute());
    assertEquals("nxd:/mssql/SCHEMA/MSSQL/dbo/Orders/urn%3Aorders", opened.get(0).toString());

    assertTrue(opener.openTable((TableObject) child(dbo, "DOCS")));
    assertTrue(((SQLServerSession) session).openTable((TableObject) child(dbo, "DOCS")) instanceof SQLServerDatabase);
  }

  /**
   * @param node A node of the session.
   * @return The names of its children, read now.
   * @throws Exception The children cannot be read.
   */
  private static List<String> names(AbstractDbNode node) throws Exception {
    List<String> names = new ArrayList<>();
    for (Object child : node.getInternalList(false)) {
      names.add(((AbstractDbNode) child).getName());
    }
    return names;
  }

  /**
   * @param node A node of the session.
   * @param name The name of one of its children.
   * @return That child, its children read now.
   * @throws Exception The children cannot be read.
   */
  private static AbstractDbNode child(AbstractDbNode node, String name) throws Exception {
    List children = node.getInternalList(false);
    for (Object child : children) {
      if (name.equals(((AbstractDbNode) child).getName())) {
        return (AbstractDbNode) child;
      }
    }
    throw new AssertionError(name + " not in " + children);
  }
}
