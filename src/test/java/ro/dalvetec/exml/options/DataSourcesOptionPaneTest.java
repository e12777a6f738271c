package ro.dalvetec.exml.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.util.OptionsDirs;

/**
 * The Data Sources and Connections page: a data source and a connection through it, made in the
 * page's forms, are stored in the options when the page is applied, where the explorer and the
 * transformations find them; a data source renamed takes its connections along.
 */
public class DataSourcesOptionPaneTest {

  /** The options before the test, put back after it. */
  private final Options optionsBefore = Options.getInstance();

  /**
   * Points the options at an empty folder, with no data source.
   *
   * @throws Exception If the folder cannot be made.
   */
  @Before
  public void setUp() throws Exception {
    File dir = Files.createTempDirectory("dsoptions").toFile();
    OptionsDirs.setCustomDir(dir.getAbsolutePath());
    Options.clearInstanceTest();
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers, new DBSourceDriverInfo[0]);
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
   * A page whose forms are filled by the test instead of the user.
   */
  private static class FilledPane extends DataSourcesOptionPane {
    /** Fills the next form. */
    Consumer<Object[]> filler;

    @Override
    boolean ask(Object[] form, String title) {
      if (filler == null) {
        return false;
      }
      filler.accept(form);
      filler = null;
      return true;
    }
  }

  /**
   * Makes a data source of the PostgreSQL kind and a connection through it, then renames the data
   * source.
   */
  @Test
  public void storesDataSourcesAndConnections() {
    FilledPane pane = new FilledPane();
    pane.init(Options.getInstance());
    pane.filler = form -> {
      ((JTextField) form[1]).setText("Local PostgreSQL");
      ((JComboBox<?>) form[3]).setSelectedItem("Postgres");
      ((JTextField) form[5]).setText("org.postgresql.Driver");
    };
    pane.editDriver(-1);
    pane.filler = form -> {
      ((JTextField) form[1]).setText("try");
      ((JTextField) form[5]).setText("jdbc:postgresql://localhost:5432/dbtry");
      ((JTextField) form[7]).setText("dbtry");
      ((JTextField) form[9]).setText("secret");
    };
    pane.editConnection(-1);
    pane.apply();

    DBSourceDriverInfo driver = DbUtil.getDriverInfo("Local PostgreSQL");
    assertEquals("Postgres", driver.getDriverType());
    DBConnectionInfo connection = DBConnectionManager.getInstance().getConnectionInfo("try");
    assertEquals("Local PostgreSQL", connection.getDriverName());
    assertEquals("jdbc:postgresql://localhost:5432/dbtry", connection.getURL());
    assertEquals("secret", connection.getPassword());
    assertTrue(connection.getKey() > 0);
    assertEquals(1, DBConnectionManager.getInstance().getConnections(DBConnectionManager.QUERY_ENGINES).size());

    pane.filler = form -> ((JTextField) form[1]).setText("PG");
    pane.editDriver(0);
    pane.apply();
    assertEquals("PG", DBConnectionManager.getInstance().getConnectionInfo("try").getDriverName());
    assertEquals(connection.getKey(), DBConnectionManager.getInstance().getConnectionInfo("try").getKey());
  }
}
