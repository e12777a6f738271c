package ro.dalvetec.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SQL names and update keys, on an embedded database.
 */
public class DbUtilTest {

  /** The connection. */
  private Connection connection;

  /**
   * Creates a table with a primary key and one without.
   *
   * @throws Exception Database error.
   */
  @Before
  public void setUp() throws Exception {
    connection = DriverManager.getConnection("jdbc:h2:mem:dbutil;DB_CLOSE_DELAY=-1");
    try (Statement st = connection.createStatement()) {
      st.execute("CREATE TABLE \"Order Items\" (ID INT PRIMARY KEY, NAME VARCHAR(20), NOTE CLOB)");
      st.execute("CREATE TABLE LOG (AT TIMESTAMP, MSG VARCHAR(50), DATA BLOB)");
      st.execute("INSERT INTO \"Order Items\" VALUES (1, 'pen', 'blue')");
    }
  }

  /**
   * Drops the database.
   *
   * @throws Exception Database error.
   */
  @After
  public void tearDown() throws Exception {
    try (Statement st = connection.createStatement()) {
      st.execute("DROP ALL OBJECTS");
    }
    connection.close();
  }

  /**
   * A qualified name built from the metadata, with quotes doubled inside names, selects from the
   * table.
   *
   * @throws Exception Database error.
   */
  @Test
  public void qualifiedNameSelectsFromTable() throws Exception {
    DatabaseMetaData md = connection.getMetaData();
    assertEquals("\"a\"\"b\"", DbUtil.quoteIdentifier("a\"b", md));
    String name = DbUtil.getQualifiedName(connection.getCatalog(), "PUBLIC", "Order Items", md);
    assertTrue(name, name.contains("\"PUBLIC\".\"Order Items\""));
    try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT NAME FROM " + name)) {
      assertTrue(rs.next());
      assertEquals("pen", rs.getString(1));
    }
  }

  /**
   * The primary key identifies the rows of a table that has one; otherwise the comparable columns
   * of the result set do (no large objects).
   *
   * @throws Exception Database error.
   */
  @Test
  public void updateKeyColumns() throws Exception {
    DatabaseMetaData md = connection.getMetaData();
    try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM LOG")) {
      ColumnMetaData columns = new ColumnMetaData(rs.getMetaData());
      assertArrayEquals(new String[] {"AT", "MSG"}, columns.getKeyColumnNames());
      assertArrayEquals(new String[] {"AT", "MSG"},
          DbUtil.detectKeyColumns(new UpdateKey(null, "PUBLIC", "LOG"), "JDBC", columns.getKeyColumnNames(), md));
      assertArrayEquals(new String[] {"ID"},
          DbUtil.detectKeyColumns(new UpdateKey(null, "PUBLIC", "Order Items"), "JDBC", columns.getKeyColumnNames(), md));
    }
  }

  /**
   * Column types show the database's name, else the JDBC name; the value class falls back on the
   * SQL type.
   *
   * @throws Exception Database error.
   */
  @Test
  public void columnTypes() throws Exception {
    assertEquals("VARCHAR2", DbUtil.resolveColumnType(Types.VARCHAR, "VARCHAR2"));
    assertEquals("INTEGER", DbUtil.resolveColumnType(Types.INTEGER, null));
    try (Statement st = connection.createStatement();
        ResultSet rs = st.executeQuery("SELECT ID, NAME, NOTE FROM \"Order Items\"")) {
      assertEquals(Integer.class, DbUtil.getColumnClassFallback(rs, 1));
      assertEquals(String.class, DbUtil.getColumnClassFallback(rs, 2));
      assertEquals(Object.class, DbUtil.getColumnClassFallback(rs, 3));
    }
  }
}
