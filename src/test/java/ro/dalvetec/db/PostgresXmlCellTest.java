package ro.dalvetec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.db.catalog.AbstractDbNode;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.ui.DialogsProvider;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.db.nxd.SchemaRegistrationInfo;
import ro.dalvetec.db.nxd.postgres.PostgresSession;
import ro.dalvetec.db.nxd.postgres.PostgresTableModel;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.options.PersistentObject;

/**
 * A PostgreSQL connection with a table holding an <code>xml</code> column: the session of the
 * PostgreSQL kind lists its own database only and opens the table in its table model; the XML cell of a row is read and saved at its <code>nxd:</code> location, and
 * the Table Explorer's rows show the saved value. Needs a PostgreSQL server (the
 * <code>db.test.postgres.url</code>, <code>.user</code> and <code>.password</code> system
 * properties; by default the <code>dbtry</code> database and user of the README on this machine);
 * skipped when none answers.
 */
public class PostgresXmlCellTest {

  /** The database. */
  private static final String URL = System.getProperty("db.test.postgres.url", "jdbc:postgresql://localhost:5432/dbtry");
  /** The user. */
  private static final String USER = System.getProperty("db.test.postgres.user", "dbtry");
  /** The password. */
  private static final String PASSWORD = System.getProperty("db.test.postgres.password", "dbtry");

  /** Holds the file a cell is set from. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Sets the table up and drops it. */
  private Connection admin;

  /**
   * Makes the table and stores the connection; skips when no server answers.
   *
   * @throws Exception Database error.
   */
  @Before
  public void setUp() throws Exception {
    try {
      admin = DriverManager.getConnection(URL, USER, PASSWORD);
    } catch (SQLException e) {
      assumeNoException("No PostgreSQL server at " + URL, e);
    }
    try (Statement s = admin.createStatement()) {
      s.execute("DROP TABLE IF EXISTS celltest");
      s.execute("CREATE TABLE celltest (id integer PRIMARY KEY, body xml, note varchar(20))");
      s.execute("INSERT INTO celltest VALUES (7, '<note><to>Ann</to></note>', 'a')");
    }
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        new PersistentObject[] {new DBConnectionInfo("pg", "PostgreSQL", URL, USER, PASSWORD, null, null)});
  }

  /**
   * Drops the table, the session and the stored connection.
   *
   * @throws Exception Database error.
   */
  @After
  public void tearDown() throws Exception {
    DataSourceSessions.getInstance().close("pg");
    if (admin != null) {
      try (Statement s = admin.createStatement()) {
        s.execute("DROP TABLE IF EXISTS celltest");
      }
      admin.close();
    }
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[0]);
  }

  /**
   * The XML cell reads its value at its location and saves a new one there, into the table.
   *
   * @throws Exception Database error.
   */
  @Test
  public void savesAnXmlCell() throws Exception {
    JdbcSession session = DataSourceSessions.getInstance().getSession("pg", null);
    List catalogs = session.getInternalList(false);
    // A connection reaches its own database only, whatever else the server holds.
    assertEquals(1, catalogs.size());
    assertEquals(admin.getCatalog(), ((AbstractDbNode) catalogs.get(0)).getName());
    TableObject table = (TableObject) GenericJdbcTableTest.child(
        GenericJdbcTableTest.child((AbstractDbNode) catalogs.get(0), "public"), "celltest");

    TableExplorerPanel explorer = new TableExplorerPanel(url -> { }, null);
    assertTrue(explorer.openTable(table));
    // The PostgreSQL kind's session opens its tables in its own table model.
    assertTrue(session instanceof PostgresSession);
    TableRowsModel rows = (TableRowsModel) ((PostgresTableModel) explorer.getModel(0)).getRowData();
    assertEquals(ResultSetTableModel.TYPE_XML, rows.getColumnType(2));
    URL cell = rows.getCellUrl(0, 2);
    assertNotNull(cell);
    URLConnection connection = cell.openConnection();
    try (InputStream in = connection.getInputStream()) {
      assertEquals("<note><to>Ann</to></note>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    try (OutputStream out = cell.openConnection().getOutputStream()) {
      out.write("<note><to>Bob</to></note>".getBytes(StandardCharsets.UTF_8));
    }

    try (Statement s = admin.createStatement(); ResultSet rs = s.executeQuery("SELECT body FROM celltest WHERE id = 7")) {
      assertTrue(rs.next());
      assertEquals("<note><to>Bob</to></note>", rs.getString(1));
    }
    assertTrue(rows.reloadCell(cell));
    assertEquals("<note><to>Bob</to></note>", rows.getValueAt(0, 2));
  }

  /**
   * The kind's writers store whole documents (a DOCTYPE kept): a cell set from an XML file is
   * parsed as a document, and an inserted row's XML value is handed to the server to convert; a
   * text cell changed in the table model is written into the table.
   *
   * @throws Exception Database error.
   */
  @Test
  public void storesDocumentsFromFilesAndInsertedRows() throws Exception {
    File file = tmp.newFile("doc.xml");
    Files.write(file.toPath(), "<!DOCTYPE note><note><to>Cy</to></note>".getBytes(StandardCharsets.UTF_8));
    PostgresSession session = (PostgresSession) DataSourceSessions.getInstance().getSession("pg", null);
    session.setDialogsProvider(new DialogsProvider() {
      @Override
      public String chooseFile(String extension, String description) {
        return file.getPath();
      }

      @Override
      public int showConfirmDialog(String message) {
        return 0;
      }

      @Override
      public SchemaRegistrationInfo showRegisterSchemaDialog() {
        return null;
      }
    });
    List catalogs = session.getInternalList(false);
    TableObject table = (TableObject) GenericJdbcTableTest.child(
        GenericJdbcTableTest.child((AbstractDbNode) catalogs.get(0), "public"), "celltest");
    PostgresTableModel model = (PostgresTableModel) session.openTable(table);

    assertTrue(model.setXmlCell(0, 2));
    assertEquals("<!DOCTYPE note><note><to>Cy</to></note>", body(7));

    ((ResultSetTableModel) model.getRowData()).insertRow(new Object[] {null, 8, "<!DOCTYPE n><n/>", null});
    assertEquals("<!DOCTYPE n><n/>", body(8));

    // A text cell changed in the table is written by the kind's row writer.
    model.setValueAt("b", 0, 3);
    try (Statement s = admin.createStatement(); ResultSet rs = s.executeQuery("SELECT note FROM celltest WHERE id = 7")) {
      assertTrue(rs.next());
      assertEquals("b", rs.getString(1));
    }
    assertEquals("b", model.getValueAt(0, 3));
  }

  /**
   * @param id The key of a row.
   * @return Its XML value, as the database gives it.
   * @throws SQLException Database error.
   */
  private String body(int id) throws SQLException {
    try (Statement s = admin.createStatement(); ResultSet rs = s.executeQuery("SELECT body FROM celltest WHERE id = " + id)) {
      assertTrue(rs.next());
      return rs.getString(1);
    }
  }
}
