package ro.dalvetec.svn.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.AbstractSvnAction;
import ro.dalvetec.svn.history.HistoryFilter;
import ro.dalvetec.svn.history.HistoryView;
import ro.dalvetec.svn.history.treecompare.SvnTableRow;
import ro.dalvetec.svn.operations.PathInfo;
import ro.dalvetec.svn.treecompare.actions.AnnotateAction;
import ro.dalvetec.svn.treecompare.actions.CheckOutAction;
import ro.dalvetec.svn.treecompare.actions.CompareAction;
import ro.dalvetec.svn.treecompare.actions.CopyToAction;
import ro.dalvetec.svn.treecompare.actions.ExportAction;
import ro.dalvetec.svn.treecompare.actions.OpenAction;
import ro.dalvetec.svn.treecompare.actions.OpenWithAction;
import ro.dalvetec.svn.treecompare.actions.RepositoryUrlProvider;
import ro.dalvetec.svn.treecompare.actions.SaveAsAction;
import ro.dalvetec.svn.treecompare.actions.ShowInfoAction;

/**
 * The history view of the SVN client: for each revision of a repository item (the last one first),
 * the paths under the item that the revision changed, one a row. Its actions compare two rows (or
 * a row with the revision before it), open, save, annotate, check out or export the item of a row.
 */
public class HistoryPanel extends JPanel implements HistoryView, RepositoryUrlProvider {

  /** The names of the columns. */
  private static final String[] COLUMNS = {"Path", "Revision", "Action", "Author", "Date", "Message"};

  /** The SVN client. */
  private final SVNContext context;
  /** The rows shown. */
  private final List<SvnTableRow> rows = new ArrayList<>();
  /** The table of the rows. */
  private final JTable table;
  /** The item whose history is shown. */
  private final JLabel title = new JLabel();
  /** The actions of the view. */
  private final List<AbstractSvnAction> actions = new ArrayList<>();
  /** The root of the repository of the item shown, decoded; empty when none is shown. */
  private String repositoryRoot = "";

  /**
   * Constructor.
   *
   * @param context The SVN client.
   */
  public HistoryPanel(SVNContext context) {
    super(new BorderLayout());
    this.context = context;
    table = new JTable(new Model());
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.setDefaultRenderer(SvnTableRow.class, new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        Object shown = value instanceof SvnTableRow ? ((SvnTableRow) value).getChangedPath().getPath() : value;
        return super.getTableCellRendererComponent(t, shown, isSelected, hasFocus, row, column);
      }
    });
    table.getColumnModel().getColumn(0).setPreferredWidth(260);
    table.getColumnModel().getColumn(5).setPreferredWidth(260);
    actions.add(new CompareAction(this, context, table, 0));
    actions.add(new OpenAction(this, context, table, 0));
    actions.add(new OpenWithAction(this, context, table, 0));
    actions.add(new SaveAsAction(this, context, table, 0));
    actions.add(new AnnotateAction(this, context, table, 0));
    actions.add(new ShowInfoAction(this, context, table, 0));
    actions.add(new CheckOutAction(this, context, table, 0));
    actions.add(new ExportAction(this, context, table, 0));
    actions.add(new CopyToAction(this, context, table, 0));
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    JPopupMenu popup = new JPopupMenu();
    for (AbstractSvnAction action : actions) {
      popup.add(action);
    }
    for (int i = 0; i < 2; i++) {
      toolbar.add(new JButton(actions.get(i)));
    }
    toolbar.add(new JButton(actions.get(6)));
    table.getSelectionModel().addListSelectionListener(e -> updateActions());
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

      private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
          updateActions();
          popup.show(table, e.getX(), e.getY());
        }
      }
    });
    JPanel top = new JPanel(new BorderLayout());
    top.add(toolbar, BorderLayout.NORTH);
    top.add(title, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
    updateActions();
  }

  /**
   * Enables the actions for the selection.
   */
  public void updateActions() {
    for (AbstractSvnAction action : actions) {
      action.runAction();
    }
  }

  /**
   * @return The table of the rows.
   */
  public JTable getTable() {
    return table;
  }

  /**
   * @return The actions of the view: compare, open, open with, save as, annotate, information,
   * check out, export, copy to.
   */
  public List<AbstractSvnAction> getActions() {
    return new ArrayList<>(actions);
  }

  /**
   * @return The root of the repository of the item shown, decoded.
   */
  @Override
  public String getRepositoryUrl() {
    return repositoryRoot;
  }

  @Override
  public void showHistory(SVNURL url, boolean directory, SVNRevision pegRevision, SVNRevision startRevision,
      SVNRevision endRevision, SVNRevision resolveRevision, List<?> entries, PathInfo pathInfo,
      HistoryFilter filter, boolean append) {
    String itemPath = "";
    try {
      SVNRepository repository = context.getOperations().getClientManager().createRepository(url, true);
      try {
        SVNURL rootUrl = repository.getRepositoryRoot(true);
        repositoryRoot = rootUrl.toDecodedString();
        itemPath = url.toDecodedString().substring(repositoryRoot.length());
      } finally {
        repository.closeSession();
      }
    } catch (SVNException e) {
      context.getViewManager().showError(e.getMessage());
      return;
    }
    if (!append) {
      rows.clear();
    }
    List<SVNLogEntry> sorted = new ArrayList<>();
    for (Object entry : entries) {
      if (entry instanceof SVNLogEntry) {
        sorted.add((SVNLogEntry) entry);
      }
    }
    sorted.sort((a, b) -> Long.compare(b.getRevision(), a.getRevision()));
    for (SVNLogEntry entry : sorted) {
      Map<String, SVNLogEntryPath> paths = new TreeMap<>(entry.getChangedPaths());
      for (SVNLogEntryPath path : paths.values()) {
        String changed = path.getPath();
        if (itemPath.isEmpty() || changed.equals(itemPath) || changed.startsWith(itemPath + "/")) {
          rows.add(new SvnTableRow(entry, path));
        }
      }
    }
    title.setText(url.toDecodedString());
    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    updateActions();
  }

  /**
   * The rows as the table shows them; in the first column (and for the column -1 the actions ask
   * for) the value is the row itself.
   */
  private class Model extends AbstractTableModel {
    @Override
    public int getRowCount() {
      return rows.size();
    }

    @Override
    public int getColumnCount() {
      return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
      return ro.dalvetec.i18n.I18nSupport.getTranslator().getString(COLUMNS[column]);
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return column == 0 ? SvnTableRow.class : column == 1 ? Long.class : column == 4 ? Date.class : String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int column) {
      SvnTableRow row = rows.get(rowIndex);
      switch (column) {
        case 1:
          return row.getLogEntry().getRevision();
        case 2:
          return String.valueOf(row.getChangedPath().getType());
        case 3:
          return row.getLogEntry().getAuthor();
        case 4:
          return row.getLogEntry().getDate();
        case 5:
          return row.getLogEntry().getMessage();
        default:
          return row;
      }
    }
  }
}
