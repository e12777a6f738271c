package ro.dalvetec.dataimport.database;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.dataimport.ImportProperties;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.util.OptionsDirs;

/**
 * File > Import > Database data: the query runs on a stored connection through its JDBC driver
 * (here one that answers a fixed table), the column labels name the elements and each row becomes
 * one; a null value is an empty element.
 */
public class DatabaseImportConnectorTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /** What the driver was asked: user, query, row limit. */
  private final List<String> asked = new ArrayList<>();

  /** A driver for "jdbc:fake:" URLs whose queries give two columns and two rows. */
  private final Driver driver = new Driver() {
    @Override
    public Connection connect(String url, Properties info) {
      if (!acceptsURL(url)) {
        return null;
      }
      asked.add(info.getProperty("user") + "/" + info.getProperty("password"));
      Object[][] rows = {{"Tea", "2.5"}, {"Cake", null}};
      int[] row = {-1};
      ResultSetMetaData meta = proxy(ResultSetMetaData.class, (m, a) ->
          "getColumnCount".equals(m) ? (Object) 2 : (Integer) a[0] == 1 ? "NAME" : "Unit price");
      ResultSet result = proxy(ResultSet.class, (m, a) -> {
        switch (m) {
          case "next": return ++row[0] < rows.length;
          case "getMetaData": return meta;
          case "getString": return rows[row[0]][(Integer) a[0] - 1];
          default: return null;
        }
      });
      Statement statement = proxy(Statement.class, (m, a) -> {
        if ("executeQuery".equals(m) || "setMaxRows".equals(m)) {
          asked.add(m + " " + a[0]);
        }
        return "executeQuery".equals(m) ? result : null;
      });
      return proxy(Connection.class, (m, a) -> "createStatement".equals(m) ? statement : null);
    }

    @Override
    public boolean acceptsURL(String url) {
      return url.startsWith("jdbc:fake:");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
      return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
      return 1;
    }

    @Override
    public int getMinorVersion() {
      return 0;
    }

    @Override
    public boolean jdbcCompliant() {
      return false;
    }

    @Override
    public Logger getParentLogger() {
      return Logger.getGlobal();
    }
  };

  /** Answers a call by the method name and the arguments. */
  private interface Answer {
    Object answer(String method, Object[] args);
  }

  /**
   * @return A JDBC object whose calls the answer gives.
   */
  private static <T> T proxy(Class<T> type, Answer answer) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (p, m, a) -> "close".equals(m.getName()) ? null : answer.answer(m.getName(), a)));
  }

  /**
   * Stores the driver and a connection in empty options.
   */
  @Before
  public void setUp() throws Exception {
    DriverManager.registerDriver(driver);
    File dir = Files.createTempDirectory("importoptions").toFile();
    OptionsDirs.setCustomDir(dir.getAbsolutePath());
    Options.clearInstanceTest();
    Options options = Options.getInstance();
    options.setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers, new DBSourceDriverInfo[] {
        new DBSourceDriverInfo("Fake", "JDBC", null)});
    options.setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new DBConnectionInfo[] {
        new DBConnectionInfo("shop", "Fake", "jdbc:fake:shop", "ann", "secret", null, null)});
  }

  /**
   * Puts the options back.
   */
  @After
  public void tearDown() throws Exception {
    DriverManager.deregisterDriver(driver);
    Options.setInstanceTest(optionsBefore);
    OptionsDirs.setCustomDir(null);
  }

  /**
   * The preview asks for a few rows; the import gets all of them as XML.
   */
  @Test
  public void importsTheRowsOfTheQuery() throws Exception {
    DatabaseImportConnector connector = new DatabaseImportConnector(new DatabaseSources() {
      @Override
      public Object getURL() {
        return getConnectionInfo().getURL();
      }

      @Override
      public DBConnectionInfo getConnectionInfo() {
        return DBConnectionManager.getInstance().getConnectionInfo("shop");
      }

      @Override
      public String getQuery() {
        return "select name, price as \"Unit price\" from items";
      }
    }, new ImportProperties("items", "item"));

    assertEquals(3, connector.loadRecords(true).size());
    connector.reload();

    assertEquals("[ann/secret, setMaxRows 9, executeQuery select name, price as \"Unit price\" from items, "
        + "ann/secret, executeQuery select name, price as \"Unit price\" from items]", asked.toString());
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>"
        + "\n  <item>\n    <NAME>Tea</NAME>\n    <Unit_price>2.5</Unit_price>\n  </item>"
        + "\n  <item>\n    <NAME>Cake</NAME>\n    <Unit_price></Unit_price>\n  </item>"
        + "\n</items>\n", connector.toXML(connector.getRecords()));
  }
}
