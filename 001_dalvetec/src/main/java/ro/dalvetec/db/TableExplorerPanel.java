package ro.dalvetec.db;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.exml.MainFrameComponentsConstants;
import ro.dalvetec.exml.docking.IViewsManager;
import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;

/**
 * The Table Explorer view: a tab for each table opened from the Data Source Explorer, with its
 * rows, whose cells are edited in place (an XML cell opens, on a double click, in an XML editor at
 * its <code>nxd:</code> location, and is shown again when the editor saves it), and a tab for each
 * query result that the transformations give.
 */
public class TableExplorerPanel extends JPanel implements TableOpener {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(TableExplorerPanel.class.getName());

  /** The tabs, one for each table or result. */
  private final JTabbedPane tabs = new JTabbedPane();

  /** Shows the line of the last change or error. */
  private final JLabel status = new JLabel(" ");

  /** Opens the XML cells in editors. */
  private final transient DitaMapOpener cellOpener;

  /** Shows this view when a table is opened, may be <code>null</code>. */
  private final transient IViewsManager viewsManager;

  /**
   * Constructor.
   *
   * @param cellOpener Opens the XML cells in editors.
   * @param viewsManager Shows this view when a table is opened, may be <code>null</code>.
   */
  public TableExplorerPanel(DitaMapOpener cellOpener, IViewsManager viewsManager) {
    super(new BorderLayout());
    this.cellOpener = cellOpener;
    this.viewsManager = viewsManager;
    add(tabs, BorderLayout.CENTER);
    add(status, BorderLayout.SOUTH);
    DataSourceSessions.getInstance().addSaveListener(url -> SwingUtilities.invokeLater(() -> cellSaved(url)));
  }

  /**
   * Reads the rows of a table into a tab of its own (the one it had, when it was opened before).
   *
   * @see ro.dalvetec.db.TableOpener#openTable(ro.dalvetec.db.catalog.TableObject)
   */
  @Override
  public boolean openTable(TableObject table) {
    JdbcSession session = (JdbcSession) table.getSession();
    DbSourceInfo presenter = session.getDBMessagePresenter();
    String id = session.getName() + "/" + table.getQualifiedTableName();
    try {
      TableModel shown;
      TableRowsModel rows;
      if (session instanceof NxdSession) {
        // The session's kind reads and writes the rows.
        DBTableModel model = ((NxdSession) session).openTable(table);
        shown = model;
        rows = rowsOf(model);
      } else {
        try (Statement statement = session.getJdbcConnection().createStatement();
            ResultSet rs = statement.executeQuery(table.getSelectStatement())) {
          rows = new TableRowsModel(rs, session, presenter,
              new UpdateKey(table.getCatalogName(), table.getSchemaName(), table.getTableName()), table.getTableName());
          shown = rows;
        }
      }
      showModel(shown, id, table.getTableName());
      if (rows != null && rows.isTruncated()) {
        status.setText("Only the first " + rows.getRowCount() + " rows of " + table.getTableName() + " are shown.");
      }
      return true;
    } catch (SQLException | DBOperationException e) {
      logger.warn(e.getMessage(), e);
      status.setText(e.getMessage());
      if (presenter != null) {
        presenter.report(new DbErrorHandler(e, table), true);
      }
      return false;
    }
  }

  /**
   * @see ro.dalvetec.db.TableOpener#updateModel(ro.dalvetec.db.ResultsModel, java.lang.String, java.lang.String)
   */
  @Override
  public void updateModel(ResultsModel model, String id, String title) {
    if (model instanceof TableModel) {
      showModel((TableModel) model, id, title);
    }
  }

  /**
   * Shows rows in the tab of an id, made when there is none, and shows the view.
   *
   * @param model The rows.
   * @param id The id of the tab.
   * @param title The title of the tab.
   */
  private void showModel(TableModel model, String id, String title) {
    JTable table = new JTable(model);
    table.setName(id);
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          openCell(table, table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
        }
      }
    });
    JScrollPane scroll = new JScrollPane(table);
    scroll.setName(id);
    int index = indexOf(id);
    if (index >= 0) {
      tabs.setComponentAt(index, scroll);
    } else {
      tabs.addTab(title, scroll);
      index = tabs.getTabCount() - 1;
    }
    tabs.setToolTipTextAt(index, id);
    tabs.setSelectedIndex(index);
    status.setText(" ");
    if (viewsManager != null) {
      viewsManager.showFrame(MainFrameComponentsConstants.TABLE_EXPLORER, true);
    }
  }

  /**
   * Opens an XML cell in an editor.
   *
   * @param table The table shown.
   * @param row The row in the view.
   * @param column The column in the view.
   */
  void openCell(JTable table, int row, int column) {
    TableRowsModel rows = rowsOf(table.getModel());
    if (row < 0 || column < 0 || rows == null) {
      return;
    }
    URL url = rows.getCellUrl(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
    if (url != null) {
      try {
        cellOpener.open(url);
      } catch (IOException e) {
        logger.warn(e.getMessage(), e);
        status.setText(e.getMessage());
      }
    }
  }

  /**
   * Opens the resource in an editor; the editor chosen for its location reads it as XML.
   *
   * @see ro.dalvetec.db.TableOpener#open(java.net.URL, java.lang.String)
   */
  @Override
  public void open(URL location, String contentType) throws IOException {
    cellOpener.open(location);
  }

  /**
   * Shows again a cell saved into its database.
   *
   * @param url The location of the cell.
   */
  private void cellSaved(URL url) {
    for (int i = 0; i < tabs.getTabCount(); i++) {
      TableRowsModel rows = rowsOf(getModel(i));
      if (rows != null && rows.reloadCell(url)) {
        status.setText("Saved " + url.getPath());
      }
    }
  }

  /**
   * @param model The model of a tab.
   * @return The rows of a table it shows, <code>null</code> when it shows no table.
   */
  private static TableRowsModel rowsOf(TableModel model) {
    if (model instanceof DBTableModel) {
      RowWriter rows = ((DBTableModel) model).getRowData();
      return rows instanceof TableRowsModel ? (TableRowsModel) rows : null;
    }
    return model instanceof TableRowsModel ? (TableRowsModel) model : null;
  }

  /**
   * @param id The id of a tab.
   * @return Its index, -1 when there is none.
   */
  private int indexOf(String id) {
    for (int i = 0; i < tabs.getTabCount(); i++) {
      if (id.equals(tabs.getComponentAt(i).getName())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param index The index of a tab.
   * @return The rows it shows.
   */
  TableModel getModel(int index) {
    JScrollPane scroll = (JScrollPane) tabs.getComponentAt(index);
    return ((JTable) scroll.getViewport().getView()).getModel();
  }

  /**
   * @return The tabs, one for each table or result.
   */
  JTabbedPane getTabs() {
    return tabs;
  }
}
