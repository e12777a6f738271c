package ro.dalvetec.db.nxd.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.BaseTree;
import ro.dalvetec.db.BaseTreeRenderer;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.TableOpener;
import ro.dalvetec.db.TableRowsModel;
import ro.dalvetec.db.UpdateKey;
import ro.dalvetec.db.actions.ActionProgressListener;
import ro.dalvetec.db.actions.AddCommand;
import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.actions.ExportableAction;
import ro.dalvetec.db.actions.LongRunningAction;
import ro.dalvetec.db.actions.OpenCommand;
import ro.dalvetec.db.actions.RefreshableAction;
import ro.dalvetec.db.actions.RegisterCommand;
import ro.dalvetec.db.actions.UnregisterCommand;
import ro.dalvetec.db.auth.PasswordProvider;
import ro.dalvetec.db.catalog.AbstractDbNode;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbSourceInfo;
import ro.dalvetec.db.nxd.SchemaRegistrationInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.workspace.internal.access.EditorAccess;
import ro.dalvetec.db.ui.DialogsProvider;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.find.FindFileEntry;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.ui.application.TreeCellRendererBase;

/**
 * The Data Source Explorer view: the stored data source connections, each opened when it is
 * expanded and browsed through its catalogs, schemas, tables and columns. A table opens, on a
 * double click, in the Table Explorer; the context menu of a node lists its actions (a table's
 * Export to XML fills a new XML editor with its rows). The XML cells of the selected tables are the
 * resources that a find in the data sources searches.
 */
public class DataSourceExplorerPanel extends JPanel
    implements DataSourceExplorer, DbSourceInfo, PasswordProvider, DialogsProvider {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DataSourceExplorerPanel.class.getName());

  /** The tree of the connections. */
  private final BaseTree tree;

  /** Shows the last message of the sessions. */
  private final JLabel status = new JLabel(" ");

  /** Opens the tables. */
  private final transient TableOpener tableOpener;

  /** The kinds of actions the nodes give, in the order of their context menu. */
  private static final Class<?>[] ACTION_KINDS = {LongRunningAction.class, OpenCommand.class,
    ExportableAction.class, RegisterCommand.class, AddCommand.class, UnregisterCommand.class,
    RefreshableAction.class};

  /**
   * Constructor.
   *
   * @param tableOpener Opens the tables (the Table Explorer).
   */
  public DataSourceExplorerPanel(TableOpener tableOpener) {
    super(new BorderLayout());
    this.tableOpener = tableOpener;
    tree = new BaseTree() {
      @Override
      protected TreeWillExpandListener createWillExpandListener() {
        return new TreeWillExpandListener() {
          @Override
          public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
            if (node.getUserObject() instanceof DBConnectionInfo && !openSession(node)) {
              throw new ExpandVetoException(event);
            }
          }

          @Override
          public void treeWillCollapse(TreeExpansionEvent event) {
            // The children stay.
          }
        };
      }

      @Override
      protected TreeCellRendererBase createCellRenderer() {
        return new BaseTreeRenderer() {
          @Override
          public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
              boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof DBConnectionInfo) {
              setText(((DBConnectionInfo) userObject).getSessionName());
            }
            return this;
          }
        };
      }
    };
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (e.getClickCount() == 2 && path != null) {
          Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
          if (userObject instanceof TableObject) {
            openTable((TableObject) userObject);
          } else if (userObject instanceof AbstractDbNode) {
            runAction(((AbstractDbNode) userObject).getDoubleClickAction());
          }
        }
      }
    });
    JButton refresh = new JButton("Refresh");
    refresh.addActionListener(e -> refresh());
    JPanel south = new JPanel(new BorderLayout());
    south.add(status, BorderLayout.CENTER);
    south.add(refresh, BorderLayout.EAST);
    add(new JScrollPane(tree), BorderLayout.CENTER);
    add(south, BorderLayout.SOUTH);
    refresh();
    // The connections made or changed in the preferences are listed.
    Options.getInstance().addPropertyListener(new KeyedOptionListener(VersionedOptionTags.databaseStoredSessions,
        VersionedOptionTags.databaseJdbcDrivers) {
      @Override
      public void update() {
        SwingUtilities.invokeLater(DataSourceExplorerPanel.this::refresh);
      }
    });
  }

  /**
   * Lists the stored connections again, closing the sessions open on them.
   */
  public void refresh() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++) {
      Object userObject = ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
      if (userObject instanceof JdbcSession) {
        DataSourceSessions.getInstance().close(((JdbcSession) userObject).getName());
      }
    }
    root.removeAllChildren();
    for (DBConnectionInfo info : DBConnectionManager.getInstance().getConnections(DBConnectionManager.ALL)) {
      if (info.isVisibleFromExplorer() && info.canBeDisplayedInExplorer()) {
        root.add(new DefaultMutableTreeNode(info, true));
      }
    }
    ((javax.swing.tree.DefaultTreeModel) tree.getModel()).nodeStructureChanged(root);
  }

  /**
   * Shows, on a popup trigger over a node, the node's actions.
   *
   * @param e The mouse event.
   */
  private void showContextMenu(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (e.isPopupTrigger() && path != null) {
      tree.setSelectionPath(path);
      JPopupMenu menu = createContextMenu(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
      if (menu.getComponentCount() > 0) {
        menu.show(tree, e.getX(), e.getY());
      }
    }
  }

  /**
   * @param userObject What a node of the tree shows.
   * @return The menu of its actions, empty for no action.
   */
  JPopupMenu createContextMenu(Object userObject) {
    JPopupMenu menu = new JPopupMenu();
    if (userObject instanceof AbstractDbNode) {
      for (Class<?> kind : ACTION_KINDS) {
        DbAction action = ((AbstractDbNode) userObject).getAction(kind);
        if (action != null) {
          JMenuItem item = new JMenuItem(action.getLabel());
          item.addActionListener(event -> runAction(action));
          menu.add(item);
        }
      }
    }
    return menu;
  }

  /**
   * Opens the session of a connection node; the node holds it from then on.
   *
   * @param node The node of a connection.
   * @return <code>true</code> if the session was opened.
   */
  boolean openSession(DefaultMutableTreeNode node) {
    DBConnectionInfo info = (DBConnectionInfo) node.getUserObject();
    try {
      node.setUserObject(DataSourceSessions.getInstance().getSession(info.getSessionName(), this));
      return true;
    } catch (SQLException e) {
      logger.warn(e.getMessage(), e);
      report(new DbErrorHandler(e, null), true);
      return false;
    }
  }

  /**
   * Opens a table in the Table Explorer.
   *
   * @param table The table.
   * @return <code>true</code> if it was opened.
   */
  boolean openTable(TableObject table) {
    return runAction(table.getAction(LongRunningAction.class));
  }

  /**
   * Runs an action of a node; one that opens something opens it through the Table Explorer.
   *
   * @param action The action, may be <code>null</code>.
   * @return <code>true</code> if it ran and succeeded.
   */
  boolean runAction(DbAction action) {
    if (action == null) {
      return false;
    }
    if (action instanceof LongRunningAction) {
      ((LongRunningAction) action).setTableOpener(tableOpener);
    }
    if (action instanceof ExportableAction) {
      EditorAccess editor = newXmlEditor();
      if (editor == null) {
        report(new DbErrorHandler(DbErrorHandler.ERROR, "No editor to export into.", null), true);
        return false;
      }
      ((ExportableAction) action).setEditor(editor);
    }
    ActionProgressListener progress = action instanceof ActionProgressListener ? (ActionProgressListener) action : null;
    if (progress != null) {
      progress.started();
    }
    boolean ok = action.execute();
    if (progress != null) {
      progress.finished(ok);
    }
    return ok;
  }

  /**
   * @return A new XML editor of the window, which an export fills, <code>null</code> when none can
   *         be opened.
   */
  private static EditorAccess newXmlEditor() {
    ApplicationContext context = ApplicationContext.getInstance();
    EditorManager<?> manager = context != null ? context.getEditorManager() : null;
    EditorPageHost editor = manager instanceof DitaMapEditorManager ? ((DitaMapEditorManager) manager).newEditor("xml")
        : null;
    return editor != null ? new EditorAccess(editor, editor, editor) : null;
  }

  /**
   * The XML cells of the selected tables; with <code>recurse</code>, those of the tables inside the
   * selected connections, catalogs and schemas too.
   *
   * @see ro.dalvetec.db.nxd.explorer.DataSourceExplorer#getSelectedFiles(boolean)
   */
  @Override
  public Iterator<FindFileEntry> getSelectedFiles(boolean recurse) {
    List<FindFileEntry> entries = new ArrayList<>();
    TreePath[] paths = tree.getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (userObject instanceof AbstractDbNode) {
          collectCells((AbstractDbNode) userObject, recurse, entries);
        }
      }
    }
    return entries.iterator();
  }

  /**
   * Adds the XML cells of a table, or of the tables inside a node.
   *
   * @param node A node of a session.
   * @param recurse <code>true</code> to look inside the nodes that are no table.
   * @param entries Gets the cells.
   */
  private void collectCells(AbstractDbNode node, boolean recurse, List<FindFileEntry> entries) {
    try {
      if (node instanceof TableObject) {
        TableObject table = (TableObject) node;
        JdbcSession session = (JdbcSession) table.getSession();
        try (Statement statement = session.getJdbcConnection().createStatement();
            ResultSet rs = statement.executeQuery(table.getSelectStatement())) {
          TableRowsModel rows = new TableRowsModel(rs, session, this,
              new UpdateKey(table.getCatalogName(), table.getSchemaName(), table.getTableName()), table.getTableName());
          for (int row = 0; row < rows.getRowCount(); row++) {
            for (int column = 1; column < rows.getColumnCount(); column++) {
              URL url = rows.getCellUrl(row, column);
              if (url != null) {
                entries.add(new FindFileEntry(url));
              }
            }
          }
        }
      } else if (recurse) {
        for (Object child : node.getInternalList(false)) {
          if (child instanceof AbstractDbNode) {
            collectCells((AbstractDbNode) child, true, entries);
          }
        }
      }
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
      report(new DbErrorHandler(e, node), false);
    }
  }

  /**
   * @see ro.dalvetec.db.core.DbSourceInfo#report(ro.dalvetec.db.core.DbErrorHandler, boolean)
   */
  @Override
  public void report(DbErrorHandler error, boolean showDialog) {
    SwingUtilities.invokeLater(() -> {
      status.setText(error.getMessage());
      if (showDialog && isShowing()) {
        JOptionPane.showMessageDialog(this, error.getMessage(), "Data Source Explorer", JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  /**
   * @see ro.dalvetec.db.core.DbSourceInfo#showMessage(ro.dalvetec.exml.editor.EditorStatus)
   */
  @Override
  public void showMessage(EditorStatus message) {
    SwingUtilities.invokeLater(() -> status.setText(message.getMessage()));
  }

  /**
   * The stored password, else the one the user types.
   *
   * @see ro.dalvetec.db.auth.PasswordProvider#getPassword(ro.dalvetec.db.DBConnectionInfo)
   */
  @Override
  public String getPassword(DBConnectionInfo connectionInfo) {
    String stored = connectionInfo.getPassword();
    if ((stored != null && stored.length() > 0) || !isShowing()) {
      return stored;
    }
    JPasswordField field = new JPasswordField(20);
    int answer = JOptionPane.showConfirmDialog(this, field, "Password for " + connectionInfo.getSessionName(),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
  }

  /**
   * @see ro.dalvetec.db.ui.DialogsProvider#chooseFile(java.lang.String, java.lang.String)
   */
  @Override
  public String chooseFile(String extension, String description) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
    return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION
        ? chooser.getSelectedFile().getAbsolutePath() : null;
  }

  /**
   * @see ro.dalvetec.db.ui.DialogsProvider#showConfirmDialog(java.lang.String)
   */
  @Override
  public int showConfirmDialog(String message) {
    return JOptionPane.showConfirmDialog(this, message, "Data Source Explorer", JOptionPane.YES_NO_OPTION);
  }

  /**
   * A name and the schema files, chosen in a file chooser (the first file is the primary
   * document).
   *
   * @see ro.dalvetec.db.ui.DialogsProvider#showRegisterSchemaDialog()
   */
  @Override
  public SchemaRegistrationInfo showRegisterSchemaDialog() {
    String name = JOptionPane.showInputDialog(this, "Name of the XML schema:", "Register",
        JOptionPane.QUESTION_MESSAGE);
    if (name == null || name.trim().isEmpty()) {
      return null;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(true);
    chooser.setFileFilter(new FileNameExtensionFilter("XML Schema", "xsd"));
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFiles().length == 0) {
      return null;
    }
    List<String> files = new ArrayList<>();
    for (File file : chooser.getSelectedFiles()) {
      files.add(file.getAbsolutePath());
    }
    return new SchemaRegistrationInfo(name.trim(), files);
  }

  /**
   * @return The tree of the connections.
   */
  JTree getTree() {
    return tree;
  }
}
