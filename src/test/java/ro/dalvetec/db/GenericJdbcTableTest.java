package ro.dalvetec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.db.catalog.AbstractDbNode;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.options.PersistentObject;

/**
 * A connection of the generic JDBC kind (an embedded H2 database): its table, reached through the
 * session's catalog and schema nodes, opens in the Table Explorer with its rows, and a cell changed
 * there is written into the table.
 */
public class GenericJdbcTableTest {

  /** The database, kept while the test runs. */
  private static final String URL = "jdbc:h2:mem:generic;DB_CLOSE_DELAY=-1";

  /** Keeps the in-memory database. */
  private Connection keeper;

  /**
   * Stores a connection of an H2 driver of the JDBC kind, and its table.
   *
   * @throws Exception Database error.
   */
  @Before
  public void setUp() throws Exception {
    keeper = DriverManager.getConnection(URL);
    try (Statement s = keeper.createStatement()) {
      s.execute("CREATE TABLE BOOKS (ID INT PRIMARY KEY, TITLE VARCHAR(50))");
      s.execute("INSERT INTO BOOKS VALUES (1, 'Dune'), (2, 'Emma')");
    }
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        new PersistentObject[] {new DBSourceDriverInfo("H2", "JDBC", "org.h2.Driver")});
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        new PersistentObject[] {new DBConnectionInfo("generic", "H2", URL, "", "", null, null)});
  }

  /**
   * Closes the session and drops the database and the stored connection.
   *
   * @throws Exception Database error.
   */
  @After
  public void tearDown() throws Exception {
    DataSourceSessions.getInstance().close("generic");
    try (Statement s = keeper.createStatement()) {
      s.execute("DROP ALL OBJECTS");
    }
    keeper.close();
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[0]);
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        DBSourceDriverInfo.getDefaultJDBCDrivers());
  }

  /**
   * The table shows its two rows; changing the title of the second writes it into the table.
   *
   * @throws Exception Database error.
   */
  @Test
  public void editsACellOfATable() throws Exception {
    JdbcSession session = DataSourceSessions.getInstance().getSession("generic", null);
    TableObject books = (TableObject) child(child(child(session, "GENERIC"), "PUBLIC"), "BOOKS");

    TableExplorerPanel explorer = new TableExplorerPanel(url -> { }, null);
    assertTrue(explorer.openTable(books));
    TableRowsModel rows = (TableRowsModel) explorer.getModel(0);
    assertEquals(2, rows.getRowCount());
    assertEquals("Emma", rows.getValueAt(1, 2));
    assertTrue(rows.isCellEditable(1, 2));
    // No XML column: no cell opens in an XML editor.
    assertNull(rows.getCellUrl(1, 2));

    rows.setValueAtOrThrow("Emma, a novel", 1, 2);

    try (Statement s = keeper.createStatement(); ResultSet rs = s.executeQuery("SELECT TITLE FROM BOOKS WHERE ID = 2")) {
      assertTrue(rs.next());
      assertEquals("Emma, a novel", rs.getString(1));
    }
  }

  /**
   * A row added in the Table Explorer is stored and shown; one with a key already used is refused
   * and the refusal reported; a selected row deleted is gone from the table.
   *
   * @throws Exception Database error.
   */
  @Test
  public void insertsAndDeletesRows() throws Exception {
    List<String> reported = new ArrayList<>();
    JdbcSession session = DataSourceSessions.getInstance().getSession("generic", new DbSourceInfo() {
      @Override
      public void report(DbErrorHandler error, boolean showDialog) {
        reported.add(error.getMessage());
      }

      @Override
      public void showMessage(EditorStatus status) {
        // Progress only.
      }
    });
    TableObject books = (TableObject) child(child(child(session, "GENERIC"), "PUBLIC"), "BOOKS");
    TableExplorerPanel explorer = new TableExplorerPanel(url -> { }, null);
    assertTrue(explorer.openTable(books));

    assertTrue(explorer.insert(new Object[] {null, "3", "Ivanhoe"}));
    assertEquals(3, explorer.getModel(0).getRowCount());
    assertEquals("Ivanhoe", explorer.getModel(0).getValueAt(2, 2));
    assertFalse(explorer.insert(new Object[] {null, "1", "Dune again"}));
    assertEquals(1, reported.size());
    assertEquals(3, explorer.getModel(0).getRowCount());

    assertTrue(explorer.delete(new int[] {0}));
    try (Statement s = keeper.createStatement(); ResultSet rs = s.executeQuery("SELECT ID FROM BOOKS ORDER BY ID")) {
      assertTrue(rs.next());
      assertEquals(2, rs.getInt(1));
      assertTrue(rs.next());
      assertEquals(3, rs.getInt(1));
      assertFalse(rs.next());
    }
    assertEquals(2, explorer.getModel(0).getRowCount());
  }

  /**
   * The rows of a query (no table to write into) cannot be changed.
   *
   * @throws Exception Database error.
   */
  @Test
  public void queryRowsAreReadOnly() throws Exception {
    JdbcSession session = DataSourceSessions.getInstance().getSession("generic", null);
    try (Statement s = session.getJdbcConnection().createStatement();
        ResultSet rs = s.executeQuery("SELECT ID, TITLE FROM BOOKS ORDER BY ID")) {
      TableRowsModel rows = new TableRowsModel(rs, session, null, null, "query");
      assertEquals("Dune", rows.getValueAt(0, 2));
      assertFalse(rows.isCellEditable(0, 2));
    }
  }

  /**
   * @param node A node of the session.
   * @param name The name of one of its children.
   * @return That child, its children read now.
   * @throws Exception The children cannot be read.
   */
  public static AbstractDbNode child(AbstractDbNode node, String name) throws Exception {
    List children = node.getInternalList(false);
    for (Object child : children) {
      if (name.equals(((AbstractDbNode) child).getName())) {
        return (AbstractDbNode) child;
      }
    }
    throw new AssertionError(name + " not in " + children);
  }
}
