package ro.dalvetec.svn.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnErrorHandler;
import ro.dalvetec.svn.trees.treetable.actions2.UnversionedNodeFilter;
import ro.dalvetec.svn.trees.treetable.tools.ExpandedSelectionSaver;
import ro.dalvetec.svn.trees.treetable.tools.SelectionSaver;
import ro.dalvetec.svn.trees.treetable.wc.view.actions.ShowDeletedItemsAction;
import ro.dalvetec.svn.trees.treetable.wc.view.actions.ShowIgnoredDirsContentAction;
import ro.dalvetec.svn.trees.treetable.wc.view.actions.ShowIgnoredItemsAction;
import ro.dalvetec.svn.trees.treetable.wc.view.actions.ShowUnversionedDirsContentAction;
import ro.dalvetec.svn.trees.treetable.wc.view.actions.WorkingCopiesManagerAction;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.WorkingCopyUtil;
import ro.dalvetec.svn.wc.actions.AbstractSvnAction;
import ro.dalvetec.svn.wc.actions.AddToIgnoreAction;
import ro.dalvetec.svn.wc.actions.CommitAction;
import ro.dalvetec.svn.wc.actions.EditConflictAction;
import ro.dalvetec.svn.wc.actions.MarkAsMergedAction;
import ro.dalvetec.svn.wc.actions.NewFolderAction;
import ro.dalvetec.svn.wc.actions.SynchronizeAction;
import ro.dalvetec.svn.wc.actions.UpdateToRevisionDepthAction;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.svn.wc.status.VCItemStatus;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * The working copy view of the SVN client: the items of a working copy with their status, and the
 * actions on them (synchronize with the repository, update, commit, new folder, ignore, conflicts,
 * the list of working copies, what the view shows).
 */
public class WorkingCopiesPanel extends JPanel
    implements HelpPageProvider, SVNContext.WorkingCopyTree, SVNContext.ModelTypeSwitcher {

  /** The model type showing every item. */
  public static final String ALL_FILES = "All_files";
  /** The model type showing the changed items. */
  public static final String MODIFIED = "Modified";

  /** The tree table of the items. */
  private final WorkingCopyTreeTable table = new WorkingCopyTreeTable();
  /** The root of the working copy shown. */
  private final JLabel location = new JLabel();
  /** The actions of the view. */
  private final List<AbstractSvnAction> actions = new ArrayList<>();
  /** The root folder shown, null when none. */
  private File workingCopy;
  /** True to read the state of the items in the repository too (after a synchronize). */
  private boolean remoteStatus;
  /** What the view shows: {@link #ALL_FILES} or {@link #MODIFIED}. */
  private String modelType = ALL_FILES;

  /**
   * Constructor. The actions ask the client for its views: once it has them, the client enables
   * them ({@link #updateActions()}).
   *
   * @param context The SVN client.
   */
  public WorkingCopiesPanel(SVNContext context) {
    super(new BorderLayout());
    actions.add(new SynchronizeAction(context, table, 0, true));
    actions.add(new UpdateToRevisionDepthAction(context, table, 0));
    actions.add(new CommitAction(context, table, 0));
    actions.add(new NewFolderAction(context, table, 0));
    actions.add(new AddToIgnoreAction(context, table, 0));
    actions.add(new MarkAsMergedAction(context, table, 0));
    actions.add(new EditConflictAction(context, table, 0));
    actions.add(new WorkingCopiesManagerAction(context, table, 0));
    List<AbstractSvnAction> viewActions = new ArrayList<>();
    viewActions.add(new ShowDeletedItemsAction(context, table, 0, "Working_copy"));
    viewActions.add(new ShowIgnoredItemsAction(context, table, 0, "Working_copy"));
    viewActions.add(new ShowIgnoredDirsContentAction(context, table, 0, "Working_copy"));
    viewActions.add(new ShowUnversionedDirsContentAction(context, table, 0, "Working_copy"));
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    JPopupMenu popup = new JPopupMenu();
    for (AbstractSvnAction action : actions) {
      toolbar.add(new JButton(action));
      popup.add(action);
    }
    popup.addSeparator();
    for (AbstractSvnAction action : viewActions) {
      popup.add(action);
    }
    actions.addAll(viewActions);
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
    table.getSelectionModel().addListSelectionListener(e -> updateActions());
    JPanel top = new JPanel(new BorderLayout());
    top.add(toolbar, BorderLayout.NORTH);
    top.add(location, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /**
   * Enables the actions for the selection.
   */
  public void updateActions() {
    for (AbstractSvnAction action : actions) {
      action.updateEnabled();
    }
  }

  /**
   * @return The actions of the view.
   */
  public List<Action> getActions() {
    return new ArrayList<>(actions);
  }

  /**
   * @return The tree table of the items.
   */
  public WorkingCopyTreeTable getTable() {
    return table;
  }

  /**
   * Shows a working copy, with the local state of its items.
   *
   * @param root The root folder of the working copy, null to show none.
   */
  public void setWorkingCopy(File root) {
    this.workingCopy = root;
    remoteStatus = false;
    refresh();
  }

  /**
   * @return The root folder shown, null when none.
   */
  public File getWorkingCopy() {
    return workingCopy;
  }

  /**
   * @param remote True to read the state of the items in the repository too, on the next reads.
   */
  public void setRemoteStatus(boolean remote) {
    this.remoteStatus = remote;
  }

  /**
   * Reads the status of the working copy again, keeping the selection and the expanded folders.
   */
  public void refresh() {
    location.setText(workingCopy != null ? workingCopy.getAbsolutePath() : "");
    SelectionSaver selection = new SelectionSaver(table);
    ExpandedSelectionSaver expanded = new ExpandedSelectionSaver(table);
    selection.capture();
    expanded.capture();
    table.setRoot(workingCopy != null ? buildTree(workingCopy) : null);
    expanded.restore();
    selection.restore();
    updateActions();
  }

  /**
   * @param root The root folder of a working copy.
   * @return The nodes of its items, the root first, or null when it cannot be read.
   */
  private SyncTreeNode buildTree(File root) {
    Map<File, SyncTreeNode> nodes = new HashMap<>();
    Options options = Options.getInstance();
    try {
      org.tmatesoft.svn.core.wc.SVNClientManager manager = org.tmatesoft.svn.core.wc.SVNClientManager.newInstance();
      try {
        manager.getStatusClient().doStatus(root, SVNRevision.HEAD, SVNDepth.INFINITY, remoteStatus, true,
            options.getBooleanProperty("svn.showIgnoredItems"), false,
            (SVNStatus status) -> nodes.put(status.getFile().getAbsoluteFile(), new SyncTreeNode(new VCItemStatus(status))),
            null);
      } finally {
        manager.dispose();
      }
    } catch (SVNException e) {
      SvnErrorHandler.handle(e);
      return null;
    }
    SyncTreeNode rootNode = nodes.get(root.getAbsoluteFile());
    for (Map.Entry<File, SyncTreeNode> entry : nodes.entrySet()) {
      SyncTreeNode parent = nodes.get(entry.getKey().getParentFile());
      if (entry.getValue() != rootNode && parent != null && parent.getAllowsChildren()) {
        parent.add(entry.getValue());
      }
    }
    if (rootNode != null) {
      filter(rootNode, options);
    }
    return rootNode;
  }

  /**
   * Leaves out of a folder's children the items the view does not show: deleted and ignored
   * items and the content of ignored or unversioned folders, as the options say, and in the
   * {@link #MODIFIED} model the items with no change.
   *
   * @param node A folder.
   * @param options The options.
   * @return True when the node holds a change, or is one.
   */
  private boolean filter(SyncTreeNode node, Options options) {
    boolean changed = isChanged(node.getStatus());
    if (node.getChildren() == null) {
      return changed;
    }
    boolean ignoredFolder = node.getStatus().getLocalFileStatus() == FileStatus.STATUS_IGNORED;
    for (Iterator<TreeNode> it = node.getChildren().iterator(); it.hasNext();) {
      SyncTreeNode child = (SyncTreeNode) it.next();
      FileStatus status = child.getStatus().getLocalFileStatus();
      boolean hidden = (status == FileStatus.STATUS_DELETED && !options.getBooleanProperty("svn.showDeletedItems"))
          || (ignoredFolder && !options.getBooleanProperty("svn.wc.show.ignored.dirs.content"))
          || UnversionedNodeFilter.isHidden(child);
      boolean childChanged = !hidden && filter(child, options);
      if (hidden || (MODIFIED.equals(modelType) && !childChanged)) {
        it.remove();
        child.setParent(null);
      }
      changed |= childChanged;
    }
    return changed;
  }

  /**
   * @param status The status of an item.
   * @return True when the item changed locally or in the repository.
   */
  private static boolean isChanged(VCItemStatus status) {
    FileStatus local = status.getLocalFileStatus();
    FileStatus remote = status.getRemoteFileStatus();
    return (local != FileStatus.STATUS_NORMAL && local != FileStatus.STATUS_NONE)
        || (remote != null && remote != FileStatus.STATUS_NORMAL && remote != FileStatus.STATUS_NONE);
  }

  /**
   * Selects the nodes of files.
   *
   * @param files The files.
   * @param scroll True to scroll the first one into view.
   */
  public void selectFiles(File[] files, boolean scroll) {
    SyncTreeNode root = (SyncTreeNode) table.getTreeTableModel().getRoot();
    List<TreePath> paths = new ArrayList<>();
    for (File file : files) {
      SyncTreeNode node = WorkingCopyUtil.findNode(root, file.getAbsoluteFile(), file.isDirectory());
      if (node != null) {
        paths.add(new TreePath(table.getTreeTableModel().getPathToRoot(node)));
      }
    }
    if (!paths.isEmpty()) {
      table.setSelectionPaths(paths.toArray(new TreePath[0]));
      if (scroll) {
        table.scrollPathToVisible(paths.get(0));
      }
    }
  }

  /**
   * Flips a boolean option of the view and reads the working copy again.
   *
   * @param key The option.
   */
  private void toggle(String key) {
    Options.getInstance().setBooleanProperty(key, !Options.getInstance().getBooleanProperty(key));
    refresh();
  }

  @Override
  public void toggleShowDeletedItems() {
    toggle("svn.showDeletedItems");
  }

  @Override
  public void toggleShowIgnoredDirsContent() {
    toggle("svn.wc.show.ignored.dirs.content");
  }

  @Override
  public void toggleShowIgnoredItems() {
    toggle("svn.showIgnoredItems");
  }

  @Override
  public void toggleShowUnversionedDirsContent() {
    toggle("svn.wc.show.unversioned.dirs.content");
  }

  /**
   * Reads the list of working copies again and shows the one chosen there.
   *
   * @see ro.dalvetec.svn.SVNContext.WorkingCopyTree#refreshWorkingCopy()
   */
  @Override
  public void refreshWorkingCopy() {
    ro.dalvetec.svn.wc.WorkingCopyItem last = ro.dalvetec.svn.wc.manager.WorkingCopyManagerFactory.getManager()
        .getLastUsedWorkingCopy();
    File shown = last != null ? last.getFile() : workingCopy;
    if (shown != null && !shown.equals(workingCopy)) {
      workingCopy = shown;
      remoteStatus = false;
    }
    refresh();
  }

  @Override
  public String getViewMode() {
    return modelType;
  }

  @Override
  public void switchModelType(String viewId, String mode) {
    setViewMode(viewId, mode);
  }

  /**
   * Shows every item ({@link #ALL_FILES}) or the changed ones ({@link #MODIFIED}); null keeps
   * what is shown.
   *
   * @see ro.dalvetec.svn.SVNContext.ModelTypeSwitcher#setViewMode(java.lang.String, java.lang.String)
   */
  @Override
  public void setViewMode(String viewId, String mode) {
    if (MODIFIED.equals(mode)) {
      modelType = MODIFIED;
      refresh();
    } else if (ALL_FILES.equals(mode)) {
      modelType = ALL_FILES;
      refresh();
    }
  }

  @Override
  public String getModelType() {
    return modelType;
  }

  @Override
  public String getHelpPageID() {
    return "svn-working-copies";
  }
}
