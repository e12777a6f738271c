package ro.dalvetec.svn.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import ro.dalvetec.svn.trees.treetable.SyncTreeTable;
import ro.dalvetec.svn.trees.treetable.tools.SelectedPath;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.trees.wc.WorkingCopyModel;
import ro.dalvetec.svn.wc.WorkingCopyUtil;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.svn.wc.status.VCItemStatus;
import ro.dalvetec.ui.treetable.ApplicationTreeTable;

/**
 * The tree table of the working copy view: the items of the working copy, the root first, with
 * their local and remote state in the columns.
 */
public class WorkingCopyTreeTable extends ApplicationTreeTable implements SyncTreeTable {

  /** The keys of the columns shown, of {@link ro.dalvetec.svn.trees.treetable.tools.SyncColumns}. */
  private static final String[] SHOWN_COLUMNS = {"name", "status", "properties", "revision", "author",
      "remoteStatus", "remoteRevision"};

  /** The model. */
  private final WorkingCopyTreeTableModel model;

  /**
   * Constructor: an empty view.
   */
  public WorkingCopyTreeTable() {
    super(false, true);
    model = new WorkingCopyTreeTableModel(new WorkingCopyModel(null));
    setModel(model);
    for (int i = getColumnModel().getColumnCount() - 1; i >= 0; i--) {
      TableColumn column = getColumnModel().getColumn(i);
      if (!java.util.Arrays.asList(SHOWN_COLUMNS).contains(model.getColumnInfo().getColumnKey(column.getModelIndex()))) {
        removeColumn(column);
      }
    }
    getColumnModel().getColumn(0).setPreferredWidth(260);
    ((JTree) getTree()).setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
          boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Object shown = value;
        if (value instanceof SyncTreeNode && ((SyncTreeNode) value).getFile() != null) {
          shown = ((SyncTreeNode) value).getFile().getName();
        }
        return super.getTreeCellRendererComponent(tree, shown, selected, expanded, leaf, row, hasFocus);
      }
    });
    DefaultTableCellRenderer stateRenderer = new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        Object shown = value;
        if (value instanceof FileStatus) {
          shown = value == FileStatus.STATUS_NONE ? "" : ((FileStatus) value).name().substring("STATUS_".length()).toLowerCase();
        } else if (value instanceof Long && ((Long) value) < 0) {
          shown = "";
        }
        return super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
      }
    };
    setDefaultRenderer(FileStatus.class, stateRenderer);
    setDefaultRenderer(VCItemStatus.class, stateRenderer);
    setDefaultRenderer(Long.class, stateRenderer);
  }

  /**
   * Shows other nodes.
   *
   * @param root The root of the working copy's nodes, <code>null</code> for none.
   */
  public void setRoot(SyncTreeNode root) {
    model.getModel().setRoot(root);
    model.setRoot(root);
    if (root != null) {
      expandPath(new TreePath(root));
    }
  }

  @Override
  public WorkingCopyTreeTableModel getTreeTableModel() {
    return model;
  }

  @Override
  public SyncTreeNode[] getSelectedNodes() {
    List<SyncTreeNode> nodes = new ArrayList<>();
    for (int row : getSelectedRows()) {
      TreePath path = getPathForRow(row);
      if (path != null && path.getLastPathComponent() instanceof SyncTreeNode) {
        nodes.add((SyncTreeNode) path.getLastPathComponent());
      }
    }
    return nodes.toArray(new SyncTreeNode[0]);
  }

  @Override
  public TreePath[] getSelectedPaths() {
    return getTree().getSelectionModel().getSelectionPaths();
  }

  @Override
  public void setSelectionPaths(TreePath[] paths) {
    for (TreePath path : paths) {
      if (path.getParentPath() != null) {
        expandPath(path.getParentPath());
      }
    }
    getTree().getSelectionModel().setSelectionPaths(paths);
  }

  @Override
  public Enumeration<?> getExpandedDescendants(TreePath parent) {
    return getTree().getExpandedDescendants(parent);
  }

  @Override
  public void expandPaths(List<SelectedPath> paths) {
    SyncTreeNode root = (SyncTreeNode) model.getRoot();
    for (SelectedPath path : paths) {
      SyncTreeNode node = WorkingCopyUtil.findNode(root, path.getFile(), path.isDirectory());
      if (node != null) {
        expandPath(new TreePath(model.getPathToRoot(node)));
      }
    }
  }
}
