package ro.dalvetec.db;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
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
 * its <code>nxd:</code> location, and is shown again when the editor saves it), and to which rows
 * are added and from which the selected rows are deleted; and a tab for each query result that
 * the transformations give.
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

  /** The tables shown, by the id of their tab. */
  private final Map<String, TableObject> tables = new HashMap<>();

  /** Asks the values of a new row of the table shown and stores it. */
  private final JButton insertButton = new JButton("Insert row...");

  /** Deletes the selected rows of the table shown. */
  private final JButton deleteButton = new JButton("Delete rows");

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
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    insertButton.addActionListener(e -> insertRow());
    deleteButton.addActionListener(e -> deleteRows());
    toolbar.add(insertButton);
    toolbar.add(deleteButton);
    add(toolbar, BorderLayout.NORTH);
    add(tabs, BorderLayout.CENTER);
    add(status, BorderLayout.SOUTH);
    tabs.addChangeListener(e -> updateButtons());
    updateButtons();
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
      tables.put(id, table);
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
    updateButtons();
    status.setText(" ");
    if (viewsManager != null) {
      viewsManager.showFrame(MainFrameComponentsConstants.TABLE_EXPLORER, true);
    }
  }

  /**
   * @return The rows of the table shown in the selected tab, <code>null</code> when it shows no
   *         table whose rows are identified by a key.
   */
  private TableRowsModel selectedTableRows() {
    int index = tabs.getSelectedIndex();
    if (index < 0 || !tables.containsKey(tabs.getComponentAt(index).getName())) {
      return null;
    }
    TableRowsModel rows = rowsOf(getModel(index));
    return rows != null && rows.isKeyed() ? rows : null;
  }

  /**
   * Enables the row buttons for the table shown.
   */
  private void updateButtons() {
    boolean table = selectedTableRows() != null;
    insertButton.setEnabled(table);
    deleteButton.setEnabled(table);
  }

  /**
   * Asks the values of a new row of the table shown, one for each column (an empty one is
   * <code>null</code>), and stores it.
   */
  private void insertRow() {
    TableRowsModel rows = selectedTableRows();
    if (rows == null) {
      return;
    }
    JPanel form = new JPanel(new GridLayout(0, 2, 5, 2));
    JTextField[] fields = new JTextField[rows.getColumnCount()];
    for (int i = 1; i < fields.length; i++) {
      fields[i] = new JTextField(20);
      form.add(new JLabel(rows.getColumnHeader(i)));
      form.add(fields[i]);
    }
    if (JOptionPane.showConfirmDialog(this, form, "Insert row", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      Object[] values = new Object[fields.length];
      for (int i = 1; i < fields.length; i++) {
        values[i] = fields[i].getText().isEmpty() ? null : fields[i].getText();
      }
      insert(values);
    }
  }

  /**
   * Stores a new row in the table shown and reads its rows again; an error is reported.
   *
   * @param values The values of the columns, from index 1.
   * @return <code>true</code> if the row was stored.
   */
  boolean insert(Object[] values) {
    TableRowsModel rows = selectedTableRows();
    TableObject table = rows == null ? null : tables.get(tabs.getComponentAt(tabs.getSelectedIndex()).getName());
    if (table == null) {
      return false;
    }
    try {
      rows.insertRow(values);
    } catch (SQLException e) {
      reportChangeError(table, e);
      return false;
    }
    return openTable(table);
  }

  /**
   * Deletes the selected rows of the table shown, when the user confirms.
   */
  private void deleteRows() {
    JTable table = selectedTable();
    if (table != null && table.getSelectedRowCount() > 0 && JOptionPane.showConfirmDialog(this,
        "Delete the " + table.getSelectedRowCount() + " selected rows?", "Delete rows",
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      delete(table.getSelectedRows());
    }
  }

  /**
   * Deletes rows of the table shown and reads its rows again; an error is reported.
   *
   * @param viewRows The rows, as the view shows them.
   * @return <code>true</code> if the rows were deleted.
   */
  boolean delete(int[] viewRows) {
    TableRowsModel rows = selectedTableRows();
    JTable view = selectedTable();
    TableObject table = rows == null ? null : tables.get(tabs.getComponentAt(tabs.getSelectedIndex()).getName());
    if (table == null) {
      return false;
    }
    try {
      for (int row : viewRows) {
        rows.deleteRow(view.convertRowIndexToModel(row));
      }
    } catch (SQLException e) {
      reportChangeError(table, e);
      openTable(table);
      return false;
    }
    return openTable(table);
  }

  /**
   * Tells a change the database refused.
   *
   * @param table The table changed.
   * @param e The error.
   */
  private void reportChangeError(TableObject table, SQLException e) {
    logger.warn(e.getMessage(), e);
    status.setText(e.getMessage());
    DbSourceInfo presenter = ((JdbcSession) table.getSession()).getDBMessagePresenter();
    if (presenter != null) {
      presenter.report(new DbErrorHandler(e, table), true);
    }
  }

  /**
   * @return The table view of the selected tab, <code>null</code> when there is none.
   */
  private JTable selectedTable() {
    int index = tabs.getSelectedIndex();
    return index < 0 ? null : (JTable) ((JScrollPane) tabs.getComponentAt(index)).getViewport().getView();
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
