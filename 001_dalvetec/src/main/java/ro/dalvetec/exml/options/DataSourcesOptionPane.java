package ro.dalvetec.exml.options;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.options.FormOptionsNode;
import ro.dalvetec.options.PersistentObject;

/**
 * The Data Sources and Connections page: the data sources (a driver of a kind: the kind says which
 * session, explorer nodes and transformer a connection through it gets) and the connections made
 * through them, which the Data Source Explorer lists and the XQuery and SQL scenarios run on. They
 * are kept in the options ({@link VersionedOptionTags#databaseJdbcDrivers},
 * {@link VersionedOptionTags#databaseStoredSessions}).
 */
public class DataSourcesOptionPane extends FormOptionsNode {

  /** The key of the page. */
  public static final String DATA_SOURCES_PANE_KEY = "key.data.sources.option.pane";

  /** The title of the page. */
  private static final String TITLE = "Data_Sources";

  /** The data sources, edited. */
  private final List<DBSourceDriverInfo> drivers = new ArrayList<>();

  /** The connections, edited. */
  private final List<DBConnectionInfo> connections = new ArrayList<>();

  /** Shows the data sources. */
  private final Rows<DBSourceDriverInfo> driversModel = new Rows<>(drivers,
      new String[] {"Name", "Type", "Driver class"},
      d -> new Object[] {d.getDriverName(), d.getDriverType(), d.getDriverClassName()});

  /** Shows the connections. */
  private final Rows<DBConnectionInfo> connectionsModel = new Rows<>(connections,
      new String[] {"Name", "Data source", "URL", "User"},
      c -> new Object[] {c.getSessionName(), c.getDriverName(), c.getURL(), c.getUsername()});

  /** The table of the data sources. */
  private final JTable driversTable = new JTable(driversModel);

  /** The table of the connections. */
  private final JTable connectionsTable = new JTable(connectionsModel);

  /**
   * Constructor.
   */
  public DataSourcesOptionPane() {
    super(resources.getString(TITLE), DATA_SOURCES_PANE_KEY);
  }

  /**
   * @see ro.dalvetec.options.FormOptionsNode#buildLayout()
   */
  @Override
  protected void buildLayout() {
    addSectionTitle(resources.getString("Data_Sources"));
    addComponent(withButtons(driversTable,
        button("New", e -> editDriver(-1)),
        button("Edit", e -> editDriver(driversTable.getSelectedRow())),
        button("Delete", e -> remove(driversTable, driversModel))), 0, 0.5);
    addSectionTitle(resources.getString("Connections"));
    addComponent(withButtons(connectionsTable,
        button("New", e -> editConnection(-1)),
        button("Edit", e -> editConnection(connectionsTable.getSelectedRow())),
        button("Duplicate", e -> duplicateConnection(connectionsTable.getSelectedRow())),
        button("Delete", e -> remove(connectionsTable, connectionsModel))), 0, 0.5);
    registerOptionKey(properties, VersionedOptionTags.databaseJdbcDrivers);
    registerOptionKey(properties, VersionedOptionTags.databaseStoredSessions);
  }

  /**
   * @see ro.dalvetec.options.FormOptionsNode#loadValues()
   */
  @Override
  protected void loadValues() {
    drivers.clear();
    PersistentObject[] storedDrivers = properties.getObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        DBSourceDriverInfo.class);
    if (storedDrivers != null) {
      for (PersistentObject driver : storedDrivers) {
        drivers.add((DBSourceDriverInfo) driver.clone());
      }
    }
    connections.clear();
    PersistentObject[] stored = properties.getObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        DBConnectionInfo.class);
    if (stored != null) {
      for (PersistentObject connection : stored) {
        connections.add((DBConnectionInfo) connection.clone());
      }
    }
    driversModel.fireTableDataChanged();
    connectionsModel.fireTableDataChanged();
  }

  /**
   * @see ro.dalvetec.options.FormOptionsNode#saveValues()
   */
  @Override
  protected void saveValues() {
    properties.setObjectArrayProperty(VersionedOptionTags.databaseJdbcDrivers,
        drivers.toArray(new DBSourceDriverInfo[0]));
    properties.setObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        connections.toArray(new DBConnectionInfo[0]));
  }

  /**
   * @see ro.dalvetec.options.OptionPane#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-data-sources";
  }

  /**
   * Makes or edits a data source.
   *
   * @param index The data source edited, -1 for a new one.
   */
  void editDriver(int index) {
    DBSourceDriverInfo old = index >= 0 ? drivers.get(index) : null;
    JTextField name = new JTextField(old == null ? "" : old.getDriverName(), 25);
    JComboBox<String> type = new JComboBox<>(DBConnectionManager.getDriverTypes());
    type.setEditable(false);
    if (old != null) {
      type.setSelectedItem(old.getDriverType());
    }
    JTextField driverClass = new JTextField(old == null ? "" : old.getDriverClassName(), 25);
    Object[] form = {"Name", name, "Type", type, "Driver class", driverClass};
    while (ask(form, old == null ? "New data source" : "Edit data source")) {
      DBSourceDriverInfo edited = new DBSourceDriverInfo(name.getText().trim(), (String) type.getSelectedItem(),
          driverClass.getText().trim());
      String problem = edited.getDriverName().isEmpty() ? "The name is empty."
          : nameTaken(drivers, edited.getDriverName(), old, DBSourceDriverInfo::getDriverName)
              ? "A data source named " + edited.getDriverName() + " exists." : null;
      if (problem == null) {
        if (old == null) {
          drivers.add(edited);
        } else {
          drivers.set(index, edited);
          // The connections through the renamed data source follow it.
          for (DBConnectionInfo connection : connections) {
            if (old.getDriverName().equals(connection.getDriverName())) {
              connection.setDriverName(edited.getDriverName());
            }
          }
          connectionsModel.fireTableDataChanged();
        }
        driversModel.fireTableDataChanged();
        return;
      }
      JOptionPane.showMessageDialog(mainPanel, problem);
    }
  }

  /**
   * Makes or edits a connection.
   *
   * @param index The connection edited, -1 for a new one.
   */
  void editConnection(int index) {
    if (drivers.isEmpty()) {
      JOptionPane.showMessageDialog(mainPanel, "Make a data source first.");
      return;
    }
    ConnectionForm form = new ConnectionForm(index >= 0 ? connections.get(index) : null);
    if (index >= 0) {
      form.loadData(connections.get(index));
    }
    while (ask(form.getFields(), index < 0 ? "New connection" : "Edit connection")) {
      DBSourceDriverInfo driver = drivers.get(Math.max(0, form.dataSource.getSelectedIndex()));
      DBConnectionInfo edited = form.internalSave(driver);
      String name = edited.getSessionName();
      String problem = name == null ? "The name is empty."
          : nameTaken(connections, name, index >= 0 ? connections.get(index) : null, DBConnectionInfo::getSessionName)
              ? "A connection named " + name + " exists." : null;
      if (problem == null) {
        if (index < 0) {
          connections.add(edited);
        } else {
          connections.set(index, edited);
        }
        connectionsModel.fireTableDataChanged();
        return;
      }
      JOptionPane.showMessageDialog(mainPanel, problem);
    }
  }

  /**
   * Adds a copy of a connection, under a name not taken.
   *
   * @param index The connection copied.
   */
  void duplicateConnection(int index) {
    if (index < 0) {
      return;
    }
    DBConnectionInfo copy = connections.get(index).copy();
    String base = connections.get(index).getSessionName();
    int n = 2;
    while (nameTaken(connections, base + " (" + n + ")", null, DBConnectionInfo::getSessionName)) {
      n++;
    }
    copy.setSessionName(base + " (" + n + ")");
    connections.add(copy);
    connectionsModel.fireTableDataChanged();
  }

  /**
   * The fields of a connection; saves them into a connection info of a data source.
   */
  private class ConnectionForm implements DbConnectionPersister {

    /** The connection edited, <code>null</code> for a new one. */
    private final DBConnectionInfo edited;
    /** The name. */
    private final JTextField name = new JTextField(25);
    /** The data source. */
    private final JComboBox<String> dataSource = new JComboBox<>();
    /** The URL. */
    private final JTextField url = new JTextField(25);
    /** The database or collection that the connection starts in (eXist's <code>/db</code>). */
    private final JTextField database = new JTextField(25);
    /** The user. */
    private final JTextField user = new JTextField(25);
    /** The password. */
    private final JPasswordField password = new JPasswordField(25);

    /**
     * @param edited The connection edited, <code>null</code> for a new one.
     */
    ConnectionForm(DBConnectionInfo edited) {
      this.edited = edited;
      for (DBSourceDriverInfo driver : drivers) {
        dataSource.addItem(driver.getDriverName());
      }
    }

    /**
     * @return The labels and fields, for a message dialog.
     */
    Object[] getFields() {
      return new Object[] {"Name", name, "Data source", dataSource, "URL", url, "User", user, "Password", password, "Database", database};
    }

    /**
     * A connection info with the values of the fields, through a data source; it keeps the key of
     * the connection edited.
     *
     * @see ro.dalvetec.exml.options.DbConnectionPersister#internalSave(ro.dalvetec.db.core.DBSourceDriverInfo)
     */
    @Override
    public DBConnectionInfo internalSave(DBSourceDriverInfo connection) {
      DBConnectionInfo info = new DBConnectionInfo(name.getText().trim(), connection.getDriverName(),
          url.getText().trim(), emptyToNull(user.getText().trim()), new String(password.getPassword()), null, null);
      info.setInitialDatabase(emptyToNull(database.getText().trim()));
      if (edited != null) {
        info.setKey(edited.getKey());
        info.setProperties(edited.getProperties());
        info.setVisibleFromExplorer(edited.isVisibleFromExplorer());
      }
      return info;
    }

    /**
     * @see ro.dalvetec.exml.options.DbConnectionPersister#loadData(ro.dalvetec.db.DBConnectionInfo)
     */
    @Override
    public void loadData(DBConnectionInfo info) {
      name.setText(info.getSessionName() == null ? "" : info.getSessionName());
      dataSource.setSelectedItem(info.getDriverName());
      url.setText(info.getURL() == null ? "" : info.getURL());
      database.setText(info.getInitialDatabase() == null ? "" : info.getInitialDatabase());
      user.setText(info.getUsername() == null ? "" : info.getUsername());
      password.setText(info.getPassword() == null ? "" : info.getPassword());
    }
  }

  /**
   * @param text A text.
   * @return It, <code>null</code> when empty.
   */
  private static String emptyToNull(String text) {
    return text.isEmpty() ? null : text;
  }

  /**
   * @param <T> The type of the entries.
   * @param entries The entries.
   * @param name A name.
   * @param except The entry that may hold it (the one edited), may be <code>null</code>.
   * @param nameOf Gives the name of an entry.
   * @return <code>true</code> if another entry has that name.
   */
  private static <T> boolean nameTaken(List<T> entries, String name, T except, Function<T, String> nameOf) {
    for (T entry : entries) {
      if (entry != except && name.equals(nameOf.apply(entry))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Shows a form in a dialog.
   *
   * @param form The labels and fields.
   * @param title The title.
   * @return <code>true</code> if the user accepted it.
   */
  boolean ask(Object[] form, String title) {
    return JOptionPane.showConfirmDialog(mainPanel, form, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
  }

  /**
   * Removes the selected entry of a table.
   *
   * @param table The table.
   * @param model Its entries.
   */
  private static void remove(JTable table, Rows<?> model) {
    int row = table.getSelectedRow();
    if (row >= 0) {
      model.entries.remove(row);
      model.fireTableDataChanged();
    }
  }

  /**
   * @param label The label.
   * @param action What it does.
   * @return A button.
   */
  private static JButton button(String label, java.awt.event.ActionListener action) {
    JButton button = new JButton(label);
    button.addActionListener(action);
    return button;
  }

  /**
   * @param table A table.
   * @param buttons Its buttons.
   * @return The table with the buttons beside it.
   */
  private static JPanel withButtons(JTable table, JButton... buttons) {
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JPanel panel = new JPanel(new BorderLayout(5, 0));
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new java.awt.Dimension(450, 120));
    panel.add(scroll, BorderLayout.CENTER);
    JPanel column = new JPanel(new GridLayout(0, 1, 0, 3));
    for (Component b : buttons) {
      column.add(b);
    }
    JPanel east = new JPanel(new BorderLayout());
    east.add(column, BorderLayout.NORTH);
    east.add(new JLabel(), BorderLayout.CENTER);
    panel.add(east, BorderLayout.EAST);
    return panel;
  }

  /**
   * The rows of a table of entries.
   *
   * @param <T> The type of the entries.
   */
  private static class Rows<T> extends AbstractTableModel {

    /** The entries. */
    private final List<T> entries;
    /** The column names. */
    private final String[] columns;
    /** Gives the cells of an entry. */
    private final transient Function<T, Object[]> cells;

    /**
     * @param entries The entries.
     * @param columns The column names.
     * @param cells Gives the cells of an entry.
     */
    Rows(List<T> entries, String[] columns, Function<T, Object[]> cells) {
      this.entries = entries;
      this.columns = columns;
      this.cells = cells;
    }

    @Override
    public int getRowCount() {
      return entries.size();
    }

    @Override
    public int getColumnCount() {
      return columns.length;
    }

    @Override
    public String getColumnName(int column) {
      return columns[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      return cells.apply(entries.get(rowIndex))[columnIndex];
    }
  }

  /**
   * @return The data sources shown.
   */
  List<DBSourceDriverInfo> getDrivers() {
    return drivers;
  }

  /**
   * @return The connections shown.
   */
  List<DBConnectionInfo> getConnections() {
    return connections;
  }
}
