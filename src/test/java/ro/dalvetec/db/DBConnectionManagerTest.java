package ro.dalvetec.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.util.OptionsDirs;

/**
 * The data source connections stored in the options, as the transformations and the data source
 * API list them by kind.
 */
public class DBConnectionManagerTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * Points the options at an empty folder and stores three drivers and four connections.
   *
   * @throws Exception If the folder cannot be made.
   */
  @Before
  public void setUp() throws Exception {
    File dir = Files.createTempDirectory("dboptions").toFile();
    OptionsDirs.setCustomDir(dir.getAbsolutePath());
    Options.clearInstanceTest();
    Options options = Options.getInstance();
    options.setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers, new DBSourceDriverInfo[] {
        new DBSourceDriverInfo("PostgreSQL", "Postgres", "org.postgresql.Driver"),
        new DBSourceDriverInfo("Saxon XQJ", "XQuery API for Java(XQJ)", "net.sf.saxon.xqj.SaxonXQDataSource"),
        new DBSourceDriverInfo("SharePoint Online", "SharePoint", null)});
    DBConnectionInfo pg = new DBConnectionInfo("pg", "PostgreSQL", "jdbc:postgresql://localhost/db", "u", "p", null, null);
    pg.setKey(41);
    options.setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new DBConnectionInfo[] {
        pg,
        new DBConnectionInfo("xqj", "Saxon XQJ", null, null, null, null, null),
        new DBConnectionInfo("spo", "SharePoint Online", "https://example.sharepoint.com", null, null, null, null),
        new DBConnectionInfo("lost", "No such driver", null, null, null, null, null)});
  }

  /**
   * Puts the options back.
   */
  @After
  public void tearDown() {
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * Only the connections whose driver can run a transformation are query engines; XQJ ones are a
   * kind of their own; all of them are listed for the data source API.
   */
  @Test
  public void connectionsByKind() {
    DBConnectionManager manager = DBConnectionManager.getInstance();
    assertArrayEquals(new String[] {"pg"}, manager.getConnectionNames(DBConnectionManager.QUERY_ENGINES));
    assertArrayEquals(new String[] {"xqj"}, manager.getConnectionNames(DBConnectionManager.XQJ));
    assertArrayEquals(new String[] {"pg", "xqj", "spo", "lost"}, manager.getConnectionNames(DBConnectionManager.ALL));
    assertEquals(4, manager.getConnectionInfos(DBConnectionManager.ALL).size());
    // The transformation scenarios ask the engine registry for the installed engines.
    assertArrayEquals(new String[] {"pg"}, EngineRegistry.getInstance().getEngineNames(1));
  }

  /**
   * A connection is found by its session name, and its driver by the driver name.
   */
  @Test
  public void connectionAndDriverByName() {
    DBConnectionInfo info = DBConnectionManager.getInstance().getConnectionInfo("spo");
    assertEquals("https://example.sharepoint.com", info.getURL());
    assertNull(DBConnectionManager.getInstance().getConnectionInfo("none"));
    assertEquals("Postgres", DbUtil.getDriverInfo("PostgreSQL").getDriverType());
    assertNull(DbUtil.getDriverInfo("No such driver"));
  }

  /**
   * New connections get keys that no stored connection holds, so they can be stored beside them.
   */
  @Test
  public void newKeysAreUnique() {
    int key = DBConnectionManager.generateKey();
    assertTrue(key > 41);
    DBConnectionInfo copy = DBConnectionManager.getInstance().getConnectionInfo("pg").copy();
    assertTrue(copy.getKey() > key);
    assertTrue(copy.isDifferent(DBConnectionManager.getInstance().getConnectionInfo("pg")));
  }
}
