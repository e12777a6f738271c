package ro.dalvetec.dbschema.convert;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.CheckBoxTree;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.OkCancelDialog;

/**
 * The dialog of the Tools menu's "Convert DB structure to XML Schema": one of the stored
 * connections of a relational database, the tables to describe (checked in the tree of the
 * database) and the form of the schema, flat or hierarchical.
 */
public class ConvertDbToSchemaDialog extends OkCancelDialog {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(ConvertDbToSchemaDialog.class.getName());

  /** The driver types of the relational databases. */
  private static final List<String> RELATIONAL_TYPES = Arrays.asList("JDBC", "DB2", "SQLServer", "Postgres", "Oracle");

  /** The instance. */
  private static ConvertDbToSchemaDialog instance;

  /** The stored connections to choose from. */
  private final JComboBox<String> connections = new JComboBox<>();

  /** The tree of the connected database, whose tables are checked. */
  private final CheckBoxTree tree = new CheckBoxTree();

  /** The hierarchical form of the schema. */
  private final JRadioButton hierarchical = new JRadioButton(messages.getString("Hierarchical"));

  /** The open session, <code>null</code> before a connection. */
  private JdbcSession session;

  /** Reports the errors of the database tree to the user. */
  private final DbSourceInfo errorPresenter = new DbSourceInfo() {
    @Override
    public void report(DbErrorHandler error, boolean showDialog) {
      logger.warn(error.getMessage(), error.getCause());
      if (showDialog) {
        ErrorDisplay.showError(error.getMessage());
      }
    }

    @Override
    public void showMessage(EditorStatus status) {
      // The dialog has no status bar.
    }
  };

  /**
   * Builds the dialog.
   */
  private ConvertDbToSchemaDialog() {
    super(true, OK | CANCEL);
    setTitle(messages.getString("Convert_db_to_schema"));
    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
    top.add(new JLabel(messages.getString("Connection") + ":"));
    connections.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXX");
    top.add(connections);
    JButton connect = new JButton(messages.getString("Connect"));
    connect.addActionListener(e -> connect((String) connections.getSelectedItem()));
    top.add(connect);

    JRadioButton flat = new JRadioButton(messages.getString("Flat"), true);
    ButtonGroup group = new ButtonGroup();
    group.add(flat);
    group.add(hierarchical);
    JPanel form = new JPanel(new FlowLayout(FlowLayout.LEFT));
    form.add(flat);
    form.add(hierarchical);

    tree.setLeafOnly(true);
    JScrollPane treeScroll = new JScrollPane(tree);
    treeScroll.setPreferredSize(new Dimension(400, 300));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(treeScroll, BorderLayout.CENTER);
    getContentPane().add(form, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(getOwner());
  }

  /**
   * @return The dialog, made the first time.
   */
  public static ConvertDbToSchemaDialog getInstance() {
    if (instance == null) {
      instance = new ConvertDbToSchemaDialog();
    }
    return instance;
  }

  /**
   * Lists the stored connections of relational databases before the dialog shows.
   *
   * @see ro.dalvetec.ui.application.BaseDialog#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      Object selected = connections.getSelectedItem();
      connections.removeAllItems();
      for (DBConnectionInfo info : DBConnectionManager.getInstance().getConnections(DBConnectionManager.ALL)) {
        DBSourceDriverInfo driver = DbUtil.getDriverInfo(info.getDriverName());
        if (driver != null && RELATIONAL_TYPES.contains(driver.getDriverType())) {
          connections.addItem(info.getSessionName());
        }
      }
      if (selected != null) {
        connections.setSelectedItem(selected);
      }
    }
    super.setVisible(visible);
  }

  /**
   * Opens a stored connection and shows its database in the tree, in place of the one shown.
   *
   * @param sessionName The name of the stored connection.
   */
  void connect(String sessionName) {
    DBConnectionInfo info = DBConnectionManager.getInstance().getConnectionInfo(sessionName);
    if (info == null) {
      return;
    }
    try {
      DBSourceDriverInfo driver = DbUtil.getDriverInfo(info.getDriverName());
      if (driver != null && driver.getDriverClassName() != null) {
        Class.forName(driver.getDriverClassName());
      }
      Connection connection = DriverManager.getConnection(info.getURL(), info.getUsername(), info.getPassword());
      setSession(new JdbcSession(info, connection, errorPresenter));
    } catch (SQLException | ClassNotFoundException e) {
      logger.warn(e.getMessage(), e);
      ErrorDisplay.showTitledMessage(e.getMessage(), messages.getString("Connect"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Shows a session in the tree, closing the connection of the one shown before.
   *
   * @param newSession The session.
   */
  void setSession(JdbcSession newSession) {
    if (session != null) {
      try {
        session.getJdbcConnection().close();
      } catch (SQLException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    session = newSession;
    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
    root.removeAllChildren();
    DefaultMutableTreeNode sessionNode = new DefaultMutableTreeNode(newSession, true);
    root.add(sessionNode);
    model.nodeStructureChanged(root);
    tree.expandPath(new TreePath(sessionNode.getPath()));
  }

  /**
   * @return The open session of the chosen connection, <code>null</code> when none was opened.
   */
  public JdbcSession getConnection() {
    return session;
  }

  /**
   * @return The checked tables, each with the state of its columns.
   * @throws SchemaException The columns of a table could not be read.
   * @throws CoreException The user stopped the task.
   */
  public Map getSelectedTables() throws SchemaException, CoreException {
    return tree.collectStates();
  }

  /**
   * @return <code>true</code> for a schema that nests the tables along their foreign keys,
   * <code>false</code> for a flat one.
   */
  public boolean isHierarchical() {
    return hierarchical.isSelected();
  }
}
