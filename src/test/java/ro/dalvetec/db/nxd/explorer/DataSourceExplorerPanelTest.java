package ro.dalvetec.db.nxd.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.GenericJdbcTableTest;
import ro.dalvetec.db.ResultsModel;
import ro.dalvetec.db.TableOpener;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.MainFrame;
import ro.dalvetec.exml.MainFrameComponentsConstants;
import ro.dalvetec.exml.editor.BaseEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.find.editor.FindContext;
import ro.dalvetec.options.PersistentObject;

/**
 * The Data Source Explorer lists the stored connections; a connection expanded opens and shows its
 * catalog, schemas and tables, and a table opened goes to the table opener.
 */
public class DataSourceExplorerPanelTest {

  /** The database, kept while the test runs. */
  private static final String URL = "jdbc:h2:mem:explored;DB_CLOSE_DELAY=-1";

  /** Keeps the in-memory database. */
  private Connection keeper;

  /**
   * Stores two connections, the first to a database with a table.
   *
   * @throws Exception Database error.
   */
  @Before
  public void setUp() throws Exception {
    keeper = DriverManager.getConnection(URL);
    try (Statement s = keeper.createStatement()) {
      s.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY)");
    }
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        new PersistentObject[] {new DBSourceDriverInfo("H2", "JDBC", "org.h2.Driver")});
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[] {
        new DBConnectionInfo("shop", "H2", URL, "", "", null, null),
        new DBConnectionInfo("archive", "H2", "jdbc:h2:mem:archive", "", "", null, null)});
  }

  /**
   * Drops the database, the sessions and the stored connections.
   *
   * @throws Exception Database error.
   */
  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    FindContext.getInstance().setEditorManager(null);
    PluginWorkspaceProvider.setPluginWorkspace(null);
    DataSourceSessions.getInstance().close("shop");
    try (Statement s = keeper.createStatement()) {
      s.execute("DROP ALL OBJECTS");
    }
    keeper.close();
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions, new PersistentObject[0]);
    Options.getInstance().setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        DBSourceDriverInfo.getDefaultJDBCDrivers());
    // The explorer made by the test lists the connections again on the event thread, closing the
    // session it opened by its name: done before the next test opens a session of that name.
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * shop and archive are listed; shop > SHOP > PUBLIC > ORDERS, which opens in the table opener.
   *
   * @throws Exception The tree cannot be shown.
   */
  @Test
  public void listsAndBrowsesTheConnections() throws Exception {
    List<TableObject> opened = new ArrayList<>();
    TableOpener opener = new TableOpener() {
      @Override
      public boolean openTable(TableObject table) {
        opened.add(table);
        return true;
      }

      @Override
      public void updateModel(ResultsModel model, String id, String title) {
        // No results here.
      }

      @Override
      public void open(URL location, String contentType) {
        // No resources here.
      }
    };
    DataSourceExplorerPanel[] panel = new DataSourceExplorerPanel[1];
    SwingUtilities.invokeAndWait(() -> panel[0] = new DataSourceExplorerPanel(opener));
    JTree tree = panel[0].getTree();
    assertEquals("[[, shop], [, archive]]", rows(tree));

    expand(tree, "[, shop]");
    expand(tree, "[, shop, EXPLORED]");
    expand(tree, "[, shop, EXPLORED, PUBLIC]");
    assertTrue(rows(tree), text(tree, 4).startsWith("[, shop, EXPLORED, PUBLIC, ORDERS ("));

    Object table = ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(4).getLastPathComponent()).getUserObject();
    assertTrue(panel[0].openTable((TableObject) table));
    assertEquals("ORDERS", opened.get(0).getTableName());
  }

  /**
   * The context menu of a table lists its actions; Export to XML opens its rows as XML in a new
   * editor of the window.
   *
   * @throws Exception The window cannot be shown.
   */
  @Test
  public void exportsATableToXml() throws Exception {
    assumeFalse("The editors are in a window", GraphicsEnvironment.isHeadless());
    try (Statement s = keeper.createStatement()) {
      s.execute("INSERT INTO ORDERS VALUES (7), (8)");
    }
    JdbcSession session = DataSourceSessions.getInstance().getSession("shop", null);
    TableObject orders = (TableObject) GenericJdbcTableTest.child(
        GenericJdbcTableTest.child(GenericJdbcTableTest.child(session, "EXPLORED"), "PUBLIC"), "ORDERS");
    String[] exported = new String[1];
    List<String> labels = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      MainFrame frame = new MainFrame(null, null, null, null, true, true, null);
      ApplicationContext.getInstance().showDockableView(MainFrameComponentsConstants.DATASOURCE_EXPLORER_VIEW, true);
      JPopupMenu menu = find(frame, DataSourceExplorerPanel.class).createContextMenu(orders);
      for (Component item : menu.getComponents()) {
        labels.add(((JMenuItem) item).getText());
      }
      ((JMenuItem) menu.getComponent(labels.indexOf("Export to XML..."))).doClick();
      exported[0] = ((BaseEditorManager) ApplicationContext.getInstance().getEditorManager()).getCurrentEditor()
          .resolve(true).getContent();
    });
    assertEquals("[Edit, Export to XML..., Refresh]", labels.toString());
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ORDERS>\n  <row>\n    <ID>7</ID>\n  </row>\n"
        + "  <row>\n    <ID>8</ID>\n  </row>\n</ORDERS>\n", exported[0]);
  }

  /**
   * @param parent A container.
   * @param type A class of component.
   * @param <T> The class.
   * @return The first component of the class under the container, <code>null</code> if none.
   */
  private static <T extends Component> T find(Container parent, Class<T> type) {
    for (Component c : parent.getComponents()) {
      if (type.isInstance(c)) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T found = find((Container) c, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Expands a row and waits until its children are read.
   *
   * @param tree The tree.
   * @param path The row, as its path prints.
   * @throws Exception The tree cannot be shown.
   */
  private static void expand(JTree tree, String path) throws Exception {
    for (int attempt = 0; attempt < 100; attempt++) {
      boolean[] loaded = {false};
      SwingUtilities.invokeAndWait(() -> {
        for (int i = 0; i < tree.getRowCount(); i++) {
          if (path.equals(text(tree, i))) {
            tree.expandRow(i);
            loaded[0] = i + 1 < tree.getRowCount() && !String.valueOf(tree.getPathForRow(i + 1)).contains("Loading");
          }
        }
      });
      if (loaded[0]) {
        return;
      }
      Thread.sleep(100);
    }
    throw new AssertionError(path + " not expanded: " + rows(tree));
  }

  /**
   * @param tree The tree.
   * @param row A row.
   * @return Its path as it prints, a connection by its name (a connection prints its key first).
   */
  private static String text(JTree tree, int row) {
    return String.valueOf(tree.getPathForRow(row)).replaceAll("\\d+ - ", "");
  }

  /**
   * @param tree The tree.
   * @return Its rows, as their paths print.
   * @throws Exception The tree cannot be read.
   */
  private static String rows(JTree tree) throws Exception {
    List<String> rows = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < tree.getRowCount(); i++) {
        rows.add(text(tree, i));
      }
    });
    return rows.toString();
  }
}
