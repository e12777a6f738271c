/*
 * Shows working-copy nodes in a tree table and attaches a full set of Subversion actions to it.
 * The constructor wraps the data model in an ActionsTreeModel, builds every action through
 * createActions, and registers a model listener and an Enter-key handler; initActionGroups later
 * turns the grouped actions into the popup menu. Model events at root level recompute whether the
 * root row is shown, and setTreeModel swaps in a new model and sets that visibility at once. Row
 * activation and Enter both route to the conflict, open-file or default-open actions held in
 * fields, while getSelectedPaths collapses several selected paths of one file into one.
 */
package ro.dalvetec.svn.trees.treetable.actions2;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.AbstractSvnAction;
import ro.dalvetec.svn.trees.treetable.SVNRowRenderers;
import ro.dalvetec.svn.trees.treetable.SVNTreeTableColumnInfoPO;
import ro.dalvetec.svn.trees.treetable.SyncTreeTableModel;
import ro.dalvetec.svn.trees.treetable.sync.AbstractSvnTreeTable;
import ro.dalvetec.svn.trees.wc.SyncTreeModel;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.ui.menu.ActionGroupUtil;
import ro.dalvetec.svn.ui.menu.ActionMenu;
import ro.dalvetec.svn.util.SvnFileUtil;
import ro.dalvetec.svn.wc.NodeStatusFlags;
import ro.dalvetec.svn.wc.actions.AddToIgnoreAction;
import ro.dalvetec.svn.wc.actions.AcceptMineAction;
import ro.dalvetec.svn.wc.actions.AcceptTheirsAction;
import ro.dalvetec.svn.wc.actions.AddFilesAction;
import ro.dalvetec.svn.wc.actions.BreakLockAction;
import ro.dalvetec.svn.wc.actions.CleanupAction;
import ro.dalvetec.svn.wc.actions.CommitAction;
import ro.dalvetec.svn.wc.actions.CopyAction;
import ro.dalvetec.svn.wc.actions.CopyPathAction;
import ro.dalvetec.svn.wc.actions.DefaultOpenAction;
import ro.dalvetec.svn.wc.actions.DeleteAction;
import ro.dalvetec.svn.wc.actions.DetailsAction;
import ro.dalvetec.svn.wc.actions.EditConflictAction;
import ro.dalvetec.svn.wc.actions.ExportAction;
import ro.dalvetec.svn.wc.actions.ImportAction;
import ro.dalvetec.svn.wc.actions.InfoAction;
import ro.dalvetec.svn.wc.actions.LockFileAction;
import ro.dalvetec.svn.wc.actions.MarkAsMergedAction;
import ro.dalvetec.svn.wc.actions.MergeAction;
import ro.dalvetec.svn.wc.actions.MoveAction;
import ro.dalvetec.svn.wc.actions.NewBranchAction;
import ro.dalvetec.svn.wc.actions.NewFileAction;
import ro.dalvetec.svn.wc.actions.NewFolderAction;
import ro.dalvetec.svn.wc.actions.OpenEditorAction;
import ro.dalvetec.svn.wc.actions.OpenFileAction;
import ro.dalvetec.svn.wc.actions.OpenWithEditorAction;
import ro.dalvetec.svn.wc.actions.PropertiesAction;
import ro.dalvetec.svn.wc.actions.RenameAction;
import ro.dalvetec.svn.wc.actions.ResolveConflictAction;
import ro.dalvetec.svn.wc.actions.ShowAnnotateAction;
import ro.dalvetec.svn.wc.actions.ShowDiffAction;
import ro.dalvetec.svn.wc.actions.ShowHistoryAction;
import ro.dalvetec.svn.wc.actions.ShowLogAction;
import ro.dalvetec.svn.wc.actions.ShowRepositoryAction;
import ro.dalvetec.svn.wc.actions.ShowRevisionAction;
import ro.dalvetec.svn.wc.actions.ShowStatusAction;
import ro.dalvetec.svn.wc.actions.ShowTreeAction;
import ro.dalvetec.svn.wc.actions.StealLockAction;
import ro.dalvetec.svn.wc.actions.SynchronizeAction;
import ro.dalvetec.svn.wc.actions.UnlockFileAction;
import ro.dalvetec.svn.wc.actions.UpdateAction;
import ro.dalvetec.svn.wc.actions.resolve.ResolveWithAction;
import ro.dalvetec.svn.wc.actions.changeset.ShowChangesetAction;
import ro.dalvetec.svn.wc.actions.ShowBlameAction;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.menu.MenuBuilder;
import ro.dalvetec.ui.treetable.TreeTableRowRenderer;
import ro.dalvetec.ui.treetable.TreeTableUtil;

public class ActionsTreeTable
  extends AbstractSvnTreeTable
{
  /**
   * Every action created by createActions, in creation order, including those placed only in
   * submenus or in no popup group; getActions hands out this list.
   */
  private final LinkedList<AbstractSvnAction> allActions = new LinkedList();
  /**
   * Set once by createActions and read by the Enter handler and onRowActivated, which pick among
   * these three when a row is opened.
   */
  private EditConflictAction conflictAction;
  private OpenFileAction openFileAction;
  private AbstractSvnAction defaultAction;
  /**
   * One list per ActionGroup, filled in enum order so the LinkedHashMap iterates groups in that
   * order; a list may mix actions and ActionMenu submenus.
   */
  private final LinkedHashMap<Object, List> actionGroups = new LinkedHashMap();
  /**
   * Every kind of model change, structural or not, takes the same path into onModelChanged.
   */
  private TreeModelListener modelListener = new TreeModelListener()
  {
    @Override
    public void treeStructureChanged(TreeModelEvent event)
    {
      onModelChanged(event);
    }
    
    @Override
    public void treeNodesRemoved(TreeModelEvent event)
    {
      onModelChanged(event);
    }
    
    @Override
    public void treeNodesInserted(TreeModelEvent event)
    {
      onModelChanged(event);
    }
    
    @Override
    public void treeNodesChanged(TreeModelEvent event)
    {
      onModelChanged(event);
    }
    
    private void onModelChanged(TreeModelEvent event)
    {
      // The root check is not done inside the listener call; it is wrapped in a Runnable passed to
      // ClipboardUtil.runLater, and the event path is read when that Runnable runs.
      ClipboardUtil.runLater(new Runnable()
      {
        @Override
        public void run()
        {
          Object[] path = event.getPath();
          // A path of exactly one element means the event concerns the root itself or its direct
          // children; only then is root visibility recomputed, with path[0] as the root. Deeper
          // changes and events without a path leave it unchanged.
          if ((path != null) && (path.length == 1)) {
            ActionsTreeTable.this.setRootVisible(ActionsTreeTable.this.shouldRootBeVisible((ActionsTreeModel)ActionsTreeTable.this.getTreeTableModel(), path[0]));
          }
        }
      });
    }
  };
  
  public ActionsTreeTable(TreeDataModel dataModel, SVNContext context)
  {
    // The table model wraps dataModel, while the listener below is attached to dataModel directly.
    super(2, new ActionsTreeModel(dataModel), context.getSelectionModel(), context.getColumnModel());
    
    // Actions are built before the key listener exists, so the three fields it reads are already
    // set when Enter can first be pressed.
    createActions(context);
    
    dataModel.addTreeModelListener(this.modelListener);
    
    addKeyListener(new KeyAdapter()
    {
      // Enter runs the first enabled action among conflict, open file and default open.
      @Override
      public void keyPressed(KeyEvent event)
      {
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
        {
          Object action = null;
          if (ActionsTreeTable.this.conflictAction != null)
          {
            // updateEnabled is called right before isEnabled so the choice uses the enabled state
            // recomputed at key time, not a cached one; the same holds for the two fallbacks
            // below.
            ActionsTreeTable.this.conflictAction.updateEnabled();
            if (ActionsTreeTable.this.conflictAction.isEnabled()) {
              action = ActionsTreeTable.this.conflictAction;
            }
          }
          if ((action == null) && (ActionsTreeTable.this.openFileAction != null))
          {
            ActionsTreeTable.this.openFileAction.updateEnabled();
            if (ActionsTreeTable.this.openFileAction.isEnabled()) {
              action = ActionsTreeTable.this.openFileAction;
            }
          }
          if ((action == null) && (ActionsTreeTable.this.defaultAction != null))
          {
            ActionsTreeTable.this.defaultAction.updateEnabled();
            if (ActionsTreeTable.this.defaultAction.isEnabled()) {
              action = ActionsTreeTable.this.defaultAction;
            }
          }
          // The chosen action runs with a null ActionEvent; if none is enabled nothing runs.
          if (action != null) {
            ((Action)action).actionPerformed(null);
          }
          // Enter is consumed even when no action ran, so the table's own Enter handling, such as
          // moving the selection, never sees it.
          event.consume();
        }
      }
    });
  }
  
  @Override
  protected boolean showsTreeColumn()
  {
    return true;
  }
  
  @Override
  protected int getDropIndex(TreePath path, Point point)
  {
    int index = 0;
    // With the tree model's selection mode at 3, drops always target index 0; in any other mode
    // the superclass computes the index from the path and point.
    if (getTreeTableModel().getTreeModel().getSelectionMode() != 3) {
      index = super.getDropIndex(path, point);
    }
    return index;
  }
  
  @Override
  protected TreeTableRowRenderer createTableRenderer()
  {
    return new SVNRowRenderers.TreeRowRenderer(this)
    {
      @Override
      protected int computeHeight(int first, int second, boolean flag)
      {
        // The third argument passed on is false only when the current tree model is an
        // UnversionedTreeModel; the other two are forwarded unchanged.
        return super.computeHeight(
          first, second, 
          !(ActionsTreeTable.this.getTreeTableModel().getTreeModel() instanceof UnversionedTreeModel));
      }
    };
  }
  
  /**
   * The root row is shown only for an unfiltered model whose root is a SyncTreeNode, and then if
   * it has at least one child or its own status flags match the model's status filter. Example: an
   * unfiltered root with zero children whose status fails the filter stays hidden; a filtered
   * model hides the root whatever it holds.
   */
  private boolean shouldRootBeVisible(ActionsTreeModel model, Object root)
  {
    boolean visible = false;
    if ((!model.isFiltered()) && ((root instanceof SyncTreeNode)))
    {
      boolean matchesFilter = NodeStatusFlags.matches(NodeStatusFlags.toFlags(((SyncTreeNode)root).getStatus()), model.getStatusFilter());
      visible = (model.getChildCount(root) > 0) || (matchesFilter);
    }
    return visible;
  }
  
  /**
   * Depth-first search in the table model's child order for the first node that is not a
   * directory; a non-directory argument is returned as is. Returns null when a directory's whole
   * subtree holds no files, such as a folder with only empty subfolders.
   */
  private SyncTreeNode findFirstFile(SyncTreeNode node)
  {
    SyncTreeTableModel treeTableModel = getTreeTableModel();
    SyncTreeNode found = null;
    if (node.getStatus().isDirectory())
    {
      int childCount = treeTableModel.getChildCount(node);
      for (int index = 0; index < childCount; index++)
      {
        found = findFirstFile((SyncTreeNode)treeTableModel.getChild(node, index));
        if (found != null) {
          break;
        }
      }
    }
    else
    {
      found = node;
    }
    return found;
  }
  
  @Override
  protected void onRowActivated(Object value, int row)
  {
    SyncTreeNode node = (SyncTreeNode)value;
    if (node != null) {
      // A conflicted node goes straight to the conflict action, without the enabled check the
      // Enter handler makes.
      if (node.getStatus().getLocalFileStatus() == FileStatus.STATUS_CONFLICTED)
      {
        this.conflictAction.actionPerformed(null);
      }
      else if (node.getStatus().isDirectory())
      {
        TreePath rowPath = getPathForRow(row);
        // Opening a collapsed folder expands down to the folder that holds its first file, so a
        // chain of nested folders opens in one step. Example: activating a when its first file is
        // a/b/c/f.txt expands the path ending at c, the parent of the file's path.
        if (isCollapsed(row))
        {
          SyncTreeNode firstFile = findFirstFile(node);
          if (firstFile != null)
          {
            TreeNode[] pathToRoot = getTreeTableModel().getTreeModel().getPathToRoot(firstFile);
            // Without a path from the file to the root, only the activated row is expanded.
            if ((pathToRoot == null) || (pathToRoot.length <= 0)) {
              expandPath(rowPath);
            } else {
              expandPath(new TreePath(pathToRoot).getParentPath());
            }
          }
          else
          {
            // A folder with no files anywhere below it is expanded one level, as the row itself.
            expandPath(rowPath);
          }
          // Expanding only adds rows beneath the folder, so row still points at the folder when it
          // is selected again.
          setSelectedRow(row);
        }
        else
        {
          // An already expanded folder is passed to TreeTableUtil.ensureExpanded and stays
          // selected; this branch never collapses it.
          TreeTableUtil.ensureExpanded(this, rowPath);
          setSelectedRow(row);
        }
      }
      else if (node.getFile() != null)
      {
        // Plain nodes open through openFileAction; a node that is not conflicted, not a directory
        // and has no file does nothing.
        this.openFileAction.actionPerformed(null);
      }
    }
  }
  
  /**
   * Replaces the table's model: the old model loses the listener and is disposed first, then a new
   * ActionsTreeModel gets the listener and root visibility is set at once instead of waiting for a
   * model event. A null dataModel leaves the table with a null model; dataModelChanged is called
   * last in both cases.
   */
  void setTreeModel(TreeDataModel dataModel)
  {
    if (getTreeTableModel() != null) {
      getTreeTableModel().removeTreeModelListener(this.modelListener);
      getTreeTableModel().dispose();
    }
    ActionsTreeModel actionsModel = null;
    if (dataModel != null)
    {
      actionsModel = new ActionsTreeModel(dataModel);
      actionsModel.addTreeModelListener(this.modelListener);
      
      setRootVisible(shouldRootBeVisible(actionsModel, actionsModel.getRoot()));
    }
    super.setModel(actionsModel);
    dataModelChanged(dataModel);
  }
  
  @Override
  public SVNTreeTableColumnInfoPO[] getColumnInfos(boolean defaults)
  {
    SVNTreeTableColumnInfoPO[] columnInfos;
    if (defaults) {
      columnInfos = SVNTreeTableColumns.getDefaultColumnInfos();
    } else {
      columnInfos = (SVNTreeTableColumnInfoPO[])Options.getInstance().getObjectArrayProperty("sync.table.column.info", SVNTreeTableColumnInfoPO.class);
    }
    return columnInfos;
  }
  
  @Override
  public void setColumnInfos(SVNTreeTableColumnInfoPO[] columnInfos)
  {
    Options.getInstance().setObjectArrayProperty("sync.table.column.info", columnInfos);
  }
  
  /**
   * Builds every action once. Each goes into allActions; most also go into tableActions, which is
   * appended to menuActions at the end, while a few go straight into menuActions only. Separately,
   * the current groupActions list decides where the action sits in the popup: directly in a group,
   * inside an ActionMenu submenu, or nowhere. UpdateAction, ShowBlameAction, ShowChangesetAction,
   * ShowStatusAction and ShowTreeAction are in no group.
   */
  private void createActions(SVNContext context)
  {
    // Every group gets its empty list before any action is added, so each get below finds a list
    // and the map keeps enum order.
    ActionGroup[] groups = ActionGroup.values();
    for (ActionGroup group : groups) {
      this.actionGroups.put(group, new LinkedList());
    }
    LinkedList tableActions = new LinkedList();
    Object previous = null;
    List groupActions = (List)this.actionGroups.get(ActionGroup.DEFAULT_OPEN_ACTIONS);
    
    // These first three are also stored in fields, in the order the Enter handler tries them.
    this.conflictAction = new EditConflictAction(context, this, this.treeActionsListener);
    tableActions.add(this.conflictAction);
    this.allActions.add(this.conflictAction);
    groupActions.add(this.conflictAction);
    
    this.openFileAction = new OpenFileAction(context, this, this.treeActionsListener);
    tableActions.add(this.openFileAction);
    this.allActions.add(this.openFileAction);
    groupActions.add(this.openFileAction);
    
    // Boolean.getBoolean reads the system property enable.builtin.svn.client; true makes the
    // default open action an OpenWithEditorAction with the external editor and flag true,
    // otherwise it is a DefaultOpenAction.
    boolean builtinClient = Boolean.getBoolean("enable.builtin.svn.client");
    if (builtinClient)
    {
      this.defaultAction = new OpenWithEditorAction(context, this, context.getExternalEditor(), true);
      tableActions.add(this.defaultAction);
      this.allActions.add(this.defaultAction);
      groupActions.add(this.defaultAction);
    }
    else
    {
      this.defaultAction = new DefaultOpenAction(context, this, this.treeActionsListener);
      tableActions.add(this.defaultAction);
      this.allActions.add(this.defaultAction);
      groupActions.add(this.defaultAction);
    }
    // With an external editor and the property off, an Open with submenu holds an
    // OpenWithEditorAction and an OpenEditorAction built with true; otherwise only an
    // OpenEditorAction built with false is added, directly to the group. These entries go to
    // menuActions, not tableActions.
    if ((context.getExternalEditor() != null) && (!builtinClient))
    {
      ActionMenu openWithMenu = new ActionMenu(this.messages.getString("Open_with"));
      groupActions.add(openWithMenu);
      
      OpenWithEditorAction openWithAction = new OpenWithEditorAction(context, this, context.getExternalEditor(), false);
      this.menuActions.add(openWithAction);
      this.allActions.add(openWithAction);
      openWithMenu.add(openWithAction);
      
      OpenEditorAction openEditorAction = new OpenEditorAction(context, this, this.treeActionsListener, true);
      this.menuActions.add(openEditorAction);
      this.allActions.add(openEditorAction);
      openWithMenu.add(openEditorAction);
    }
    else
    {
      OpenEditorAction openEditorAction = new OpenEditorAction(context, this, this.treeActionsListener, false);
      this.menuActions.add(openEditorAction);
      this.allActions.add(openEditorAction);
      groupActions.add(openEditorAction);
    }
    CopyPathAction copyPathAction = new CopyPathAction(context, this, this.treeActionsListener);
    tableActions.add(copyPathAction);
    this.allActions.add(copyPathAction);
    groupActions.add(copyPathAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.TREE_ACTIONS);
    CommitAction commitAction = new CommitAction(context, this, this.treeActionsListener);
    tableActions.add(commitAction);
    this.allActions.add(commitAction);
    groupActions.add(commitAction);
    
    // Update is created and listed like the others but placed in no popup group.
    UpdateAction updateAction = new UpdateAction(context, this, this.treeActionsListener);
    tableActions.add(updateAction);
    this.allActions.add(updateAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.BASIC_ACTIONS);
    ShowDiffAction showDiffAction = new ShowDiffAction(context, this, this.treeActionsListener, true);
    tableActions.add(showDiffAction);
    this.allActions.add(showDiffAction);
    groupActions.add(showDiffAction);
    
    SynchronizeAction synchronizeAction = new SynchronizeAction(context, this, this.treeActionsListener);
    tableActions.add(synchronizeAction);
    this.allActions.add(synchronizeAction);
    groupActions.add(synchronizeAction);
    
    ShowLogAction showLogAction = new ShowLogAction(context, this, this.treeActionsListener);
    tableActions.add(showLogAction);
    this.allActions.add(showLogAction);
    groupActions.add(showLogAction);
    
    PropertiesAction propertiesAction = new PropertiesAction(context, this, this.treeActionsListener);
    tableActions.add(propertiesAction);
    this.allActions.add(propertiesAction);
    groupActions.add(propertiesAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.CONFLICT_ACTIONS);
    ResolveConflictAction resolveConflictAction = new ResolveConflictAction(context, this, this.treeActionsListener);
    tableActions.add(resolveConflictAction);
    this.allActions.add(resolveConflictAction);
    groupActions.add(resolveConflictAction);
    
    AcceptMineAction acceptMineAction = new AcceptMineAction(context, this, this.treeActionsListener);
    tableActions.add(acceptMineAction);
    this.allActions.add(acceptMineAction);
    groupActions.add(acceptMineAction);
    
    AcceptTheirsAction acceptTheirsAction = new AcceptTheirsAction(context, this, this.treeActionsListener);
    tableActions.add(acceptTheirsAction);
    this.allActions.add(acceptTheirsAction);
    groupActions.add(acceptTheirsAction);
    
    MergeAction mergeAction = new MergeAction(context, this, this.treeActionsListener);
    tableActions.add(mergeAction);
    this.allActions.add(mergeAction);
    groupActions.add(mergeAction);
    
    MarkAsMergedAction markAsMergedAction = new MarkAsMergedAction(context, this, this.treeActionsListener);
    tableActions.add(markAsMergedAction);
    this.allActions.add(markAsMergedAction);
    groupActions.add(markAsMergedAction);
    
    ResolveWithAction resolveWithAction = new ResolveWithAction(context, this, this.treeActionsListener);
    tableActions.add(resolveWithAction);
    this.allActions.add(resolveWithAction);
    groupActions.add(resolveWithAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.HISTORY_ACTIONS);
    ShowHistoryAction showHistoryAction = new ShowHistoryAction(context, this, this.treeActionsListener);
    tableActions.add(showHistoryAction);
    this.allActions.add(showHistoryAction);
    groupActions.add(showHistoryAction);
    
    ShowAnnotateAction showAnnotateAction = new ShowAnnotateAction(context, this, this.treeActionsListener);
    tableActions.add(showAnnotateAction);
    this.allActions.add(showAnnotateAction);
    groupActions.add(showAnnotateAction);
    
    ShowRevisionAction showRevisionAction = new ShowRevisionAction(context, this, this.treeActionsListener);
    tableActions.add(showRevisionAction);
    this.allActions.add(showRevisionAction);
    groupActions.add(showRevisionAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.MANAGEMENT_ACTIONS);
    CleanupAction cleanupAction = new CleanupAction(context, this, this.treeActionsListener);
    tableActions.add(cleanupAction);
    this.allActions.add(cleanupAction);
    groupActions.add(cleanupAction);
    
    ExportAction exportAction = new ExportAction(context, this, this.treeActionsListener);
    tableActions.add(exportAction);
    this.allActions.add(exportAction);
    groupActions.add(exportAction);
    
    RenameAction renameAction = new RenameAction(context, this, this.treeActionsListener);
    tableActions.add(renameAction);
    this.allActions.add(renameAction);
    groupActions.add(renameAction);
    
    DeleteAction deleteAction = new DeleteAction(context, this, this.treeActionsListener);
    tableActions.add(deleteAction);
    this.allActions.add(deleteAction);
    groupActions.add(deleteAction);
    
    MoveAction moveAction = new MoveAction(context, this, this.treeActionsListener);
    tableActions.add(moveAction);
    this.allActions.add(moveAction);
    groupActions.add(moveAction);
    
    CopyAction copyAction = new CopyAction(context, this, this.treeActionsListener);
    tableActions.add(copyAction);
    this.allActions.add(copyAction);
    groupActions.add(copyAction);
    
    ShowRepositoryAction showRepositoryAction = new ShowRepositoryAction(context, this, this.treeActionsListener);
    tableActions.add(showRepositoryAction);
    this.allActions.add(showRepositoryAction);
    groupActions.add(showRepositoryAction);
    
    ImportAction importAction = new ImportAction(context, this, this.treeActionsListener);
    tableActions.add(importAction);
    this.allActions.add(importAction);
    groupActions.add(importAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.NEW_ACTIONS);
    // The New submenu holds add-files and new-folder; new-file, add-to-ignore and new-branch sit
    // directly in the group, and new-branch goes to menuActions only.
    ActionMenu newMenu = new ActionMenu(this.messages.getString("New"));
    groupActions.add(newMenu);
    AddFilesAction addFilesAction = new AddFilesAction(context, this, this.treeActionsListener);
    tableActions.add(addFilesAction);
    this.allActions.add(addFilesAction);
    newMenu.add(addFilesAction);
    NewFolderAction newFolderAction = new NewFolderAction(context, this, this.treeActionsListener);
    tableActions.add(newFolderAction);
    this.allActions.add(newFolderAction);
    newMenu.add(newFolderAction);
    NewFileAction newFileAction = new NewFileAction(context, this, this.treeActionsListener);
    tableActions.add(newFileAction);
    this.allActions.add(newFileAction);
    groupActions.add(newFileAction);
    
    AddToIgnoreAction addToIgnoreAction = new AddToIgnoreAction(context, this, this.treeActionsListener);
    tableActions.add(addToIgnoreAction);
    this.allActions.add(addToIgnoreAction);
    groupActions.add(addToIgnoreAction);
    
    NewBranchAction newBranchAction = new NewBranchAction(context, this, this.treeActionsListener);
    this.menuActions.add(newBranchAction);
    this.allActions.add(newBranchAction);
    groupActions.add(newBranchAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.LOCK_ACTIONS);
    LockFileAction lockFileAction = new LockFileAction(context, this, this.treeActionsListener);
    tableActions.add(lockFileAction);
    this.allActions.add(lockFileAction);
    groupActions.add(lockFileAction);
    // Lock stays in the group itself; unlock, steal and break go into the Locking submenu.
    ActionMenu lockingMenu = new ActionMenu(this.messages.getString("Locking"));
    groupActions.add(lockingMenu);
    UnlockFileAction unlockFileAction = new UnlockFileAction(context, this, this.treeActionsListener);
    tableActions.add(unlockFileAction);
    this.allActions.add(unlockFileAction);
    lockingMenu.add(unlockFileAction);
    StealLockAction stealLockAction = new StealLockAction(context, this, this.treeActionsListener);
    tableActions.add(stealLockAction);
    this.allActions.add(stealLockAction);
    lockingMenu.add(stealLockAction);
    BreakLockAction breakLockAction = new BreakLockAction(context, this, this.treeActionsListener);
    tableActions.add(breakLockAction);
    this.allActions.add(breakLockAction);
    lockingMenu.add(breakLockAction);
    
    groupActions = (List)this.actionGroups.get(ActionGroup.DETAILS_ACTIONS);
    DetailsAction detailsAction = new DetailsAction(context, this, this.treeActionsListener);
    tableActions.add(detailsAction);
    this.allActions.add(detailsAction);
    groupActions.add(detailsAction);
    
    InfoAction infoAction = new InfoAction(context, this, this.treeActionsListener);
    tableActions.add(infoAction);
    this.allActions.add(infoAction);
    groupActions.add(infoAction);
    
    // This and the next three actions join tableActions and allActions but no popup group.
    ShowBlameAction showBlameAction = new ShowBlameAction(context, this, this.treeActionsListener);
    tableActions.add(showBlameAction);
    this.allActions.add(showBlameAction);
    
    ShowChangesetAction showChangesetAction = new ShowChangesetAction(context, this, this.treeActionsListener);
    tableActions.add(showChangesetAction);
    this.allActions.add(showChangesetAction);
    
    ShowStatusAction showStatusAction = new ShowStatusAction(context, this, this.treeActionsListener);
    tableActions.add(showStatusAction);
    this.allActions.add(showStatusAction);
    
    ShowTreeAction showTreeAction = new ShowTreeAction(context, this, this.treeActionsListener);
    tableActions.add(showTreeAction);
    this.allActions.add(showTreeAction);
    
    // menuActions thus ends with all table actions, after the menu-only entries added above.
    this.menuActions.addAll(tableActions);
  }
  
  @Override
  protected void initActionGroups()
  {
    // Layout is reset first, then actionGroups, iterated in enum order, is passed to
    // ActionGroupUtil.apply for the popup menu.
    resetLayout();
    ActionGroupUtil.apply(this.popupMenu, this.actionGroups);
  }
  
  List<AbstractSvnAction> getActions()
  {
    // Returns the field itself, not a copy, so changes made by a caller affect this table's list.
    return this.allActions;
  }
  
  /**
   * Contributes no items to the menu builder.
   */
  @Override
  public void addMenuItems(MenuBuilder menuBuilder) {}
  
  @Override
  public int getPreferredRow()
  {
    int initial = 1;
    int row;
    // Row 0 is kept only when it is selected and the root is shown; otherwise the model's first
    // node row is used.
    if ((isRowSelected(0)) && (isRootVisible())) {
      row = 0;
    } else {
      row = ((ActionsTreeModel)getTreeTableModel()).getFirstNodeRow();
    }
    return row;
  }
  
  // Keeps only the first selected path for each file.
  @Override
  protected TreePath[] getSelectedPaths()
  {
    TreePath[] paths = super.getSelectedPaths();
    // Zero or one path needs no filtering, and only selection modes 2 and 3 are filtered.
    if ((paths != null) && (paths.length > 1))
    {
      SyncTreeModel treeModel = getTreeTableModel().getTreeModel();
      if ((treeModel.getSelectionMode() == 2) || (treeModel.getSelectionMode() == 3))
      {
        // The first pass puts every selected file in the set; the second keeps a path only when
        // removing its file succeeds, which happens for the first path of each file. Example:
        // p1(f), p2(g), p3(f) gives p1, p2, in selection order.
        SvnFileUtil.FileSet fileSet = new SvnFileUtil.FileSet();
        for (TreePath path : paths)
        {
          fileSet.add(((SyncTreeNode)path.getLastPathComponent()).getFile());
        }
        LinkedList uniquePaths = new LinkedList();
        for (TreePath path : paths)
        {
          if (fileSet.remove(((SyncTreeNode)path.getLastPathComponent()).getFile())) {
            uniquePaths.add(path);
          }
        }
        paths = (TreePath[])uniquePaths.toArray(new TreePath[uniquePaths.size()]);
      }
    }
    return paths;
  }
  
  /**
   * Declaration order is the order in which actionGroups is filled and iterated, and so the order
   * handed to the popup.
   */
  private static enum ActionGroup
  {
    DEFAULT_OPEN_ACTIONS,  TREE_ACTIONS,  BASIC_ACTIONS,  CONFLICT_ACTIONS,  HISTORY_ACTIONS,  MANAGEMENT_ACTIONS,  NEW_ACTIONS,  LOCK_ACTIONS,  DETAILS_ACTIONS;
  }
}
