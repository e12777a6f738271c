package ro.dalvetec.svn.trees.treetable.repository;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLock;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNEncodingUtil;
import org.tmatesoft.svn.core.internal.util.SVNURLUtil;
import org.tmatesoft.svn.core.wc.SVNInfo;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SVNAction;
import ro.dalvetec.svn.cursor.CursorHandler;
import ro.dalvetec.svn.cursor.CursorType;
import ro.dalvetec.svn.listeners.RepositoryChangeListener;
import ro.dalvetec.svn.listeners.RepositoryLocksListener;
import ro.dalvetec.svn.locks.SVNLockInfo;
import ro.dalvetec.svn.repository.RepositoryNode;
import ro.dalvetec.svn.repository.RepositoryNodeInfo;
import ro.dalvetec.svn.repository.RepositoryNodeUtil;
import ro.dalvetec.svn.repository.RepositoryResourceNode;
import ro.dalvetec.svn.repository.RepositoryRootNode;
import ro.dalvetec.svn.repository.RepositoryRootPO;
import ro.dalvetec.svn.repository.RepositoryTreeView;
import ro.dalvetec.svn.repository.actions.BranchTagAction;
import ro.dalvetec.svn.repository.actions.CopyUrlAction;
import ro.dalvetec.svn.repository.actions.DeleteAction;
import ro.dalvetec.svn.repository.actions.EditLocationAction;
import ro.dalvetec.svn.repository.actions.ManagementAction;
import ro.dalvetec.svn.repository.actions.MoveAction;
import ro.dalvetec.svn.repository.actions.NewFolderAction;
import ro.dalvetec.svn.repository.actions.OpenAction;
import ro.dalvetec.svn.repository.actions.RefreshAction;
import ro.dalvetec.svn.repository.actions.RenameAction;
import ro.dalvetec.svn.repository.actions.SaveAsAction;
import ro.dalvetec.svn.repository.actions.ShowHistoryAction;
import ro.dalvetec.svn.repository.actions.LockAction;
import ro.dalvetec.svn.repository.actions.UnlockAction;
import ro.dalvetec.svn.repository.actions.ImportFileAction;
import ro.dalvetec.svn.repository.actions.ImportFolderAction;
import ro.dalvetec.svn.repository.actions.RevertAction;
import ro.dalvetec.svn.repository.actions.CommitAction;
import ro.dalvetec.svn.repository.actions.MergeAction;
import ro.dalvetec.svn.repository.actions.ExportAction;
import ro.dalvetec.svn.repository.actions.ShareAction;
import ro.dalvetec.svn.repository.actions.ViewLogAction;
import ro.dalvetec.svn.repository.actions.CompareAction;
import ro.dalvetec.svn.repository.actions.PropertyAction;
import ro.dalvetec.svn.repository.actions.InfoAction;
import ro.dalvetec.svn.repository.actions.PropertiesAction;
import ro.dalvetec.svn.repository.actions.OpenInEditorAction;
import ro.dalvetec.svn.repository.actions.ShowDetailsAction;
import ro.dalvetec.svn.repository.actions.ShowLocksAction;
import ro.dalvetec.svn.repository.actions.ShowInfoAction;
import ro.dalvetec.svn.repository.actions.ExpandCollapseAction;
import ro.dalvetec.svn.repository.actions.FilterAction;
import ro.dalvetec.svn.repository.actions.ToggleAllAction;
import ro.dalvetec.svn.repository.actions.CreateResourceAction;
import ro.dalvetec.svn.repository.cache.RepositoryCache;
import ro.dalvetec.svn.trees.base.SVNTreeCellRenderer;
import ro.dalvetec.svn.trees.base.SVNTreeView;
import ro.dalvetec.svn.trees.treetable.SVNTreeTable;
import ro.dalvetec.svn.trees.treetable.SVNTreeTableColumnInfoPO;
import ro.dalvetec.svn.trees.treetable.SVNTreeTableHandler;
import ro.dalvetec.svn.trees.treetable.SVNTreeTableModel;
import ro.dalvetec.svn.ui.dnd.autoscroll.TreeTableAutoscroller;
import ro.dalvetec.svn.ui.menu.ActionsSubmenu;
import ro.dalvetec.svn.ui.menu.MenuUtil;
import ro.dalvetec.svn.util.SVNURLHelper;
import ro.dalvetec.ui.SwingUtil;
import ro.dalvetec.ui.application.MessagesUtil;
import ro.dalvetec.ui.application.menu.ApplicationMenuBar;
import ro.dalvetec.ui.dnd.transfer.TreePathsTransferable;
import ro.dalvetec.ui.treetable.TreeTableUtil;

/**
 * Tree table presenting remote repository. 
 *
 */
public class RepositoryTreeTable 
extends SVNTreeTable 
implements SVNTreeTableHandler, RepositoryTreeView, RepositoryBrowseCallbacks, BrowseListenerRegistry, SVNTreeView, RepositoryChangeListener, RepositoryLocksListener{

  /**
   * Enumeration class for repository actions group.
   */
  private static enum RepositoryActionGroup {
    REPOSITORY_MANAGEMENT_ACTIONS,
    REPOSITORY_DEFAULT_OPEN_ACTIONS,
    REPOSITORY_FILES_ONLY_ACTIONS,
    REPOSITORY_IN_OUT_ACTIONS_1,
    REPOSITORY_IN_OUT_ACTIONS_2,
    REPOSITORY_HISTORY_ACTIONS,
    REPOSITORY_RESOURCE_MANAGEMENT_ACTIONS,
    REPOSITORY_NEW_ACTIONS,
    REPOSITORY_LOCK_ACTIONS,
    REPOSITORY_DETAILS_ACTIONS
  };
  
  /**
   * The class logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(RepositoryTreeTable.class.getName());

  /**
   * The cursor manager.
   */
  private final CursorHandler cursorManager;
  
  /**
   * The repository tree table model.
   */
  private RepositoryTreeTableModel treeTableModel;
  
  /**
   * The browse listeners list.
   */
  private List<BrowseListener> browseListeners;
  
  
  /**
   * The advanced repository action.
   */
  private SVNAction managementAction;
  
  /**
   * Default open action, used when a repository is selected.
   */
  private SVNAction defaultOpenAction;

  /**
   * Action used to open the selected file.
   */
  private SVNAction filesOnlyOpenAction;
  
  /**
   * Groups of repository actions defined using the repository actions
   * groups enumeration.
   */
  private final LinkedHashMap<Object, List> actionGroups = new LinkedHashMap<Object, List>();
  
  
  /**
   * All the repository actions.
   */
  private final LinkedList<SVNAction> allActions = new LinkedList<SVNAction>();

  /**
   * Whether all the repositories are shown when browsing.
   */
  private boolean showAllRepositories;
  
  /**
   * The expansion listener.
   */
  private final ExpansionListener expansionListener = new ExpansionListener(this);
  
  /**
   * The secondary expansion listener.
   */
  private final SecondaryExpansionListener secondaryExpansionListener = new SecondaryExpansionListener(this);
  
  /**
   * Constructor. 
   * @param contex The SVN context.
   * @param cursorManager The cursor manager.
   */
  public RepositoryTreeTable(final SVNContext contex, final CursorHandler cursorManager) {
    super(new RepositoryTreeTableModel(contex.getWorkspace()));
    SwingUtil.setAccessibleName(RepositoryTreeTable.this, messages.getString("Repositories"), null);
    
    this.cursorManager = cursorManager;
    
    treeTableModel = (RepositoryTreeTableModel)getTreeTableModel();
    treeTableModel.getRepositoryModel().setBrowseCallbacks(this);

    //Style adjusting.
    setTreeCellRenderer(new RepositoryCellRenderer(isDrawingStripes()));

    initActions(contex);
    
    addTreeWillExpandListener(new TreeWillExpandListener() {
      @Override
      public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        final RepositoryTreeModel model = treeTableModel.getRepositoryModel();
        // Expansion is only allowed once the node's children are cached; otherwise it is vetoed
        // and, at most, a browse is started that loads them.
        if (!model.areChildrenCached((RepositoryNode)event.getPath().getLastPathComponent())) {
          // A second browse is never started while one is running; the expand is simply refused
          // and the user must retry.
          if (model.isBrowsing()) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Children not cached, but another repository browsing operation is in progress. Expand event was rejected.");
            }
            throw new ExpandVetoException(event);
          } 
          if (LOG.isDebugEnabled()) {
            LOG.debug("Repository children not cached. Expand event was rejected.");
          }
          
          // Not cached children. Expand waits children loading.
          cursorManager.setCursor(CursorType.WAIT_CURSOR);
            // The expansion is retried by browsingCompleted, which calls expandPath once loading
            // has finished.
            model.browse(event.getPath(), RepositoryTreeTable.this, !showAllRepositories);
            
          // Listeners are told browsing began only after browse was called; browsingCompleted
          // sends the matching end notification.
          notifyListenersBegin();
          // The veto is thrown even after starting the browse, so the node does not expand empty.
          throw new ExpandVetoException(event);
        }
      }
      @Override
      public void treeWillCollapse(TreeExpansionEvent event)
      throws ExpandVetoException {}
    });
    
    addKeyListener( new KeyAdapter() {
      
      @Override
      public void keyPressed(final KeyEvent event) {
        if( ! event.isConsumed() ) {
          //  Do default action ...
          if( event.getKeyCode() == KeyEvent.VK_ENTER ) {
            final TreePath[] selectedPaths = getSelectedPaths();
            if( selectedPaths.length == 1 && selectedPaths[0] != null ) {
              // A path count of 2 means the invisible root plus a repository node, so a repository
              // row is selected.
              if( selectedPaths[0].getPathCount() == 2 ){
                //  Repository is selected, so we open location for browsing.
                event.consume();
                defaultOpenAction.actionPerformed(null);
              } else {
                // Enter on a directory is left unconsumed so the default tree handling can expand
                // or collapse it.
                if(!((RepositoryNode)selectedPaths[0].getLastPathComponent()).getNodeInfo().isDirectory()) {
                  event.consume();
                  filesOnlyOpenAction.actionPerformed(null);
                }
              }
            }
          }//end if
          
        }//end if
      }//end method keyPressed
      
    });
    
    ToolTipManager.sharedInstance().registerComponent(this);
    
    
    // transferAction is set before the autoscroller so drag support is configured before the
    // constructor ends.
    transferAction = TreePathsTransferable.DEFAULT_ACTION;
    
    
    //  Setup the autoscroll mechanism.
    final TreeTableAutoscroller autoscroller = 
      new TreeTableAutoscroller(contex.getWorkspace(), RepositoryTreeTable.this);
    setAutoscroller(autoscroller);
    // Enables and disables the actions for the initial, empty selection.
    updateActions();
   
  }
  
  
  /**
   * Delegates to the default behaviour only for resource nodes whose children
   * are known and for paths deeper than the repository level.
   */
  @Override
  protected void autoscrollToPath(final TreePath path) {
    final RepositoryNode node = (RepositoryNode)path.getLastPathComponent();
    // Autoscroll expands resource nodes only when their children are already present in the tree
    // or in the cache, so hovering during a drag never starts a remote browse; rows deeper than
    // the repository level always delegate.
    if((RepositoryNodeUtil.isResourceNode(node) &&
        (node.getChildCount() > 0 || RepositoryCache.getInstance().getChildren(node.getRepositoryRoot(), 
            node.getPath()) != null)) || path.getPathCount() > 2) {
      super.autoscrollToPath(path);
    }
  }
  
  @Override
  protected boolean isSortingEnabled() {
    return false;
  }

  /**
   * Initialize the actions
   * @param contex the SVN context
   */
  private void initActions(final SVNContext contex ){
    //  Initialize action groups list.
    for(RepositoryActionGroup group: RepositoryActionGroup.values()) {
      // Groups are created in enum order and actionGroups keeps insertion order, which fixes the
      // section order of the context menu.
      actionGroups.put(group, new LinkedList());
    }
    final LinkedList<SVNAction> actions = new LinkedList<SVNAction>();
    SVNAction action = null;
    
    List actionGroup = null;
    //  ManagementAction.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_MANAGEMENT_ACTIONS);
    // The management action is not placed in a group here; updateContextMenu inserts it only when
    // the first row alone is selected.
    managementAction = new ManagementAction(contex, this, 6);
    actions.add(managementAction);
    //  Default open action.
    defaultOpenAction = new EditLocationAction(contex, this, 6);
    actions.add(defaultOpenAction);
    actionGroup.add(defaultOpenAction);   
    allActions.add(defaultOpenAction);
    //  Info action.
    action = new InfoAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  Properties action.
    action = new PropertiesAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  Default open actions group:
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_DEFAULT_OPEN_ACTIONS);
    //  Open action.
    action = new OpenAction(contex, this, 6);
    // Kept apart so Enter and double click on a file node run this open action directly.
    filesOnlyOpenAction = action;
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  Open action.
    action = new OpenInEditorAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  Files only actions group.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_FILES_ONLY_ACTIONS);
    //  SaveAs action.
    action = new SaveAsAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  In out 1 actions group.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_IN_OUT_ACTIONS_1);
    
    //  Refresh action.
    action = new RefreshAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  ExportAction.
    action = new ExportAction(contex, this, 6);
    // The order of adds into actions, the group and allActions does not matter; each list is only
    // read after initialization.
    allActions.add(action);
    actions.add(action);
    actionGroup.add(action);
    //  Revert action.
    action = new RevertAction(contex, this, 6);
    // The revert action goes only into tableActions, not into a menu group or allActions.
    actions.add(action);
    //  Branch/Tag action.
    action = new BranchTagAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  In out 2 actions group.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_IN_OUT_ACTIONS_2);
    
    //  Commit action.
    action = new CommitAction(contex, this, 6);
    actions.add(action);
    // The commit action joins the menu group but not allActions.
    actionGroup.add(action);
    //  Merge action.
    action = new MergeAction(contex, this, 6);
    actions.add(action);
    allActions.add(action);
    //  Import submenu
    final ActionsSubmenu submenu = new ActionsSubmenu(messages.getString("Import"));
    // The Import submenu is placed in the group before its actions are added, so it appears at
    // this position in the menu.
    actionGroup.add(submenu);
    // ImportFileAction
    action = new ImportFileAction(contex, this, 6);
    actions.add(action);
    allActions.add(action);
    submenu.add(action);
    // ImportFolderAction
    action = new ImportFolderAction(contex, this, 6);
    actions.add(action);
    allActions.add(action);
    submenu.add(action);
    // Share action.
    action = new ShareAction(contex, this, 6);
    actions.add(action);
    allActions.add(action);
    actionGroup.add(action);
    
    //  History actions group.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_HISTORY_ACTIONS);
    
    //  Show history action.
    action = new ShowHistoryAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  View log action.
    action = new ViewLogAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  Compare action.
    action = new CompareAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  Resource management actions group.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_RESOURCE_MANAGEMENT_ACTIONS);
    
    //  CopyUrl action.
    action = new CopyUrlAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  Delete action.
    action = new DeleteAction(contex, this, 6, this);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  Move action.
    action = new MoveAction(contex, this, 6, this);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  Rename action.
    action = new RenameAction(contex, this, 6, this);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    //  Property action.
    action = new PropertyAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  New actions group.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_NEW_ACTIONS);
    
    //  NewFolder action.
    action = new NewFolderAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);   
    allActions.add(action);
    
    //  Lock actions group.
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_LOCK_ACTIONS);
    // Locking submenu
    final ActionsSubmenu subMenu = new ActionsSubmenu(messages.getString("Locking"));
    // The Locking submenu holds the lock and unlock actions instead of the group itself.
    actionGroup.add(subMenu);
    
    // LockAction
    action = new LockAction(contex, this, 6);
    actions.add(action);
    subMenu.add(action);
    allActions.add(action);
    
    // UnlockAction
    action = new UnlockAction(contex, this, 6);
    actions.add(action);    
    subMenu.add(action);
    allActions.add(action);
    
    // Show details actions
    actionGroup = actionGroups.get(RepositoryActionGroup.REPOSITORY_DETAILS_ACTIONS);
    
    // ShowDetailsAction
    action = new ShowDetailsAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);
    allActions.add(action);
    
    // ShowLocksAction
    action = new ShowLocksAction(contex, this, 6);
    actions.add(action);
    actionGroup.add(action);
    allActions.add(action);
    
    // ShowInfoAction
    action = new ShowInfoAction(contex, this, 6);
    // Show info, expand/collapse, filter and toggle actions reach tableActions but appear in no
    // context menu group.
    actions.add(action);
    allActions.add(action);
    
    // Expand all
    action = new ExpandCollapseAction(contex, this, 6, true);
    actions.add(action);
    
    // Collapse all
    action = new ExpandCollapseAction(contex, this, 6, false);
    actions.add(action);
    
    // FilterAction
    action = new FilterAction( contex, this, 6 );
    actions.add( action );

    action = new ToggleAllAction(contex, this, 6);
    actions.add(action);
    
    // tableActions receives every action, including the ones left out of the menu groups and
    // allActions.
    tableActions.addAll( actions );
    
  }//end initActions
  
  
  @Override
  public JToolTip createToolTip() {
    final JToolTip toolTip = new JToolTip();
    toolTip.setComponent(RepositoryTreeTable.this);
    return toolTip;
  }
  
  /**
   * Descends from a directory node through directories that have a single child,
   * stopping at the first node with a different number of children or at a file.
   * 
   * @param node The node to start from.
   * @return The last node reached.
   */
  private RepositoryNode resolveSingleChildNode(RepositoryNode node) {
    // Children are counted through the tree table model, so only children already loaded are seen.
    final SVNTreeTableModel tm = getTreeTableModel();
    final RepositoryNode result;
    if(node.getNodeInfo().isDirectory()) {
      // Recurses while each directory has exactly one child; a chain a/b/c where only c has
      // several children resolves to c.
      if (tm.getChildCount(node) == 1) {
        result = resolveSingleChildNode((RepositoryNode)tm.getChild(node, 0));
      } else {
        result = node;
      }
    } else {
      result = node;
    }
    return result;
  }
  
  @Override
  protected void performDefaultAction(final Object row, final int rowIndex) {
    final RepositoryNode dt = (RepositoryNode) row;
    if (dt != null) {
      if(dt.getNodeInfo().isDirectory()) {
        //  Here we must compress the tree if possible.
        //  If we just expand path, only direct "children" nodes are lazy loaded.
        //  In case of always single child we expand all possible path and lazy load
        //  all level nodes.
        if(isCollapsed(rowIndex)) {
          // Expanding the deepest single child path at once loads every level on the way instead
          // of only the direct children.
          final RepositoryNode customNode = resolveSingleChildNode(dt);
          final TreePath customPath;
          final TreeNode[] compressedPath;
          if((customNode != null) && ((compressedPath = treeTableModel.getRepositoryModel().getPathToRoot(customNode)) != null) && (compressedPath.length > 0)) {
            final TreePath fullPath = new TreePath(compressedPath);
            // A file at the end of a single child chain cannot be expanded, so its parent is the
            // path to open.
            if(!customNode.getNodeInfo().isDirectory()) {
              // Do not expand the file node itself, only its parent.
              customPath = fullPath.getParentPath();
            } else {
              customPath = fullPath;
            }
            expandPath(customPath);
          } else {
            // Falls back to the normal expand when no path to the root is found for the resolved
            // node.
            super.performDefaultAction(row, rowIndex);
          }
        } else {
          TreeTableUtil.collapsePath(this, getPathForRow(rowIndex));
        }
        // The clicked row stays selected after the expand or collapse has changed the rows below
        // it.
        setSelectedRow(rowIndex);
      } else {
        filesOnlyOpenAction.actionPerformed(null);
      }
    }
  }
  
  @Override
  public SVNTreeTableColumnInfoPO[] getColumnsInfo(final boolean getHardcodedInfoes) {
    final SVNTreeTableColumnInfoPO[] resPO;
    if(getHardcodedInfoes){
      resPO = RepositoryColumns.getDefaultColumns();
    } else {
      // The stored column layout is read from the same option key that saveColumnsInfo writes.
      resPO = (SVNTreeTableColumnInfoPO[])Options.getInstance().getObjectArrayProperty("repositories.table.column.info", SVNTreeTableColumnInfoPO.class);
    }
    return resPO; 
  }
  
  @Override
  public void saveColumnsInfo(final SVNTreeTableColumnInfoPO[] columnInfoes) {
    Options.getInstance().setObjectArrayProperty("repositories.table.column.info", columnInfoes);
  }
  
  @Override
  public void configureMenuBar(final ApplicationMenuBar menuBar) {
  }
  
  @Override
  protected void updateContextMenu() {
    updateActions();
    final int[] selectedRows = getSelectedRows();
    // Row 0 alone selected is treated as the repository selection that gets the management action.
    if( selectedRows != null && selectedRows.length == 1 &&
        selectedRows[0] == 0) {
      //  Repository(-ies) selected.
      final List actionsList = actionGroups.get(RepositoryActionGroup.REPOSITORY_MANAGEMENT_ACTIONS);
      // The check keeps the management action from being inserted twice on repeated menu openings.
      if( !actionsList.contains(managementAction)) {
        // Index 0 puts the management action first in its group.
        actionsList.add( 0, managementAction);
      }
    } else {
      actionGroups.get(RepositoryActionGroup.REPOSITORY_MANAGEMENT_ACTIONS).remove(managementAction);
    }
    // The menu is rebuilt from the groups on every opening, so group changes above take effect at
    // once.
    MenuUtil.fillMenu(contextMenu, actionGroups);
  }
  
  @Override
  public SVNTreeTableHandler getTreeTableHandler() {
    return this;
  }
  
  /**
   * Finds the node of the given repository root.
   */
  public RepositoryNode findRepositoryRootNode(final RepositoryRootPO po) 
  throws SVNException {
    return treeTableModel.getRepositoryModel().findRepositoryRootNode(po);
  }
  
  /**
   * Adds a repository node for the given repository root.
   */
  public void addRepositoryNode(final RepositoryRootNode node, final RepositoryRootPO po) {
    treeTableModel.getRepositoryModel().addRepositoryNode(node, po);
  }
  
  
  /**
   * Collapses the given root path.
   */
  public void collapseRootPath(final TreePath rootPath) {
    treeTableModel.getRepositoryModel().collapseRootPath(rootPath);
  }
  
  
  /**
   * Sets the expanded state of the given path.
   */
  public void setPathExpanded(final TreePath path, final boolean isExpanded) {
    treeTableModel.getRepositoryModel().setPathExpanded(path, isExpanded);
  }
  
  
  @Override
  public void refreshPath(final TreePath nodePath) {
    //  Preserve selection.
    final TreePath[] selectedPaths = getSelectedPaths();
    // The selection is saved before marking for reload because reloading may clear it; it is
    // restored straight after.
    treeTableModel.getRepositoryModel().markForReload(nodePath);
    if(selectedPaths != null && selectedPaths.length > 0) {
      setSelectionPaths(selectedPaths);
    }
    cursorManager.setCursor(CursorType.WAIT_CURSOR);
      // The browse result arrives through browsingCompleted, which restores the cursor and ends
      // the listener notification.
      treeTableModel.getRepositoryModel().browse(nodePath, this, !showAllRepositories);
    notifyListenersBegin();
  }
  
  @Override
  public void browsingCompleted(
      final TreePath nodePath, 
      final String errorMsg,
      final boolean isLoading) {
    // Cursor and listeners are reset first, for both success and error.
    cursorManager.setCursor(CursorType.DEFAULT_CURSOR);
    notifyListenersEnd();
    if(errorMsg != null) {
      // The message is shown later on the event thread so this callback returns before the dialog
      // blocks.
      SwingUtil.invokeLater(new Runnable() {
        @Override
        public void run() {
          MessagesUtil.showMessage(errorMsg, messages.getString("Browsing_error"), 
              JOptionPane.ERROR_MESSAGE);
        }//end method run
      });// end runnable
    } else {
     // When loading is still in progress the path is not expanded yet; only a finished browse
     // triggers the expand.
     if(!isLoading) {
        SwingUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            expandPath(nodePath);
          }
        });
     } //end if
    }
  }
  
  @Override
  public void remoteResourceChanged(final SVNURL url,
      final boolean isDirectory, 
      final long size,
      final long revision, 
      final String lastModifiedUser, 
      final java.util.Date lastModifiedDate, 
      final String commitMessage, 
      final SVNLock lock) {
    // The node info is built on the calling thread; only the lookup and update run on the event
    // thread.
    final RepositoryNodeInfo info = 
    new RepositoryNodeInfo(SVNURLHelper.getName(url), isDirectory, size, revision, 
        lastModifiedUser, lastModifiedDate, commitMessage, lock);

    // invokeSynchronously waits for the tree update before this method returns.
    SwingUtil.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        // Look first for the repository root
        final RepositoryRootPO po = findRootByUrl(url);
        if (po != null) {
          // Try to compute the parent relative path
          final String relativePath = computeRelativePath(po, url);
          // A null relative path means the URL is not under the root, and the change is ignored.
          if (relativePath != null) {
            // If we have a relative path then update the data of the corresponding node
            updateRepositoryNode(po, relativePath, info);
          }
        }
      }
    });
  }
  
  /**
   * Find the corresponding repository root PO for the given remote url. 
   * If the remote url starts with the user defined repository root from an existing root node
   * we consider that it's the same repository.
   * 
   * @param url The url to search the repository root for.
   * @return The corresponding repository root.
   */
  private RepositoryRootPO findRootByUrl(final SVNURL url) {
    // Iterate through all the repositories and search for the one that 
    // begins with the given url
    RepositoryRootPO foundRoot = null;
    // Repository nodes are the direct children of the model root.
    final Enumeration e = ((RepositoryNode)treeTableModel.getRepositoryModel().getRoot()).children();
    if (e != null) {
      while (e.hasMoreElements()) {
        final RepositoryRootPO root = ((RepositoryNode)e.nextElement()).getRepositoryRoot();
        // We search only repositories with unknown reference revision
        if (root.getBrowsingRevision() == -1 && 
            url.toDecodedString().startsWith(root.getUserDefinedRepositoryRoot())) {
          // We found the repository root that matches the root informations.
          foundRoot = root;
          break;
        }
      }
    }
    return foundRoot;
  }
  
  /**
   * Try to compute the parent relative path for the given parent's SVNURL and the repository root
   * at which it belongs.
   * 
   * @param repoRoot The repository root.
   * @param url The parent URL.
   * 
   * @return The parent relative path or null if not available.
   */
  private String computeRelativePath(final RepositoryRootPO repoRoot, final SVNURL url) {
    String relativePath = null;
    try {
      relativePath = SVNURLUtil.getRelativeURL(SVNURL.parseURIDecoded(repoRoot.getUserDefinedRepositoryRoot()), 
          url.removePathTail(), false);
    } catch (SVNException e) {
      // On failure null is returned and the caller skips the update; details are logged only at
      // debug level.
      if (LOG.isDebugEnabled()) {
        final StringBuilder b = new StringBuilder();
        b.append("Cannot compute parent relative path:");
        b.append("\nUDRR: ").append(repoRoot.getUserDefinedRepositoryRoot());
        b.append("\nCURL: ").append(url.toDecodedString());
        LOG.debug(b.toString());
      }
    }
    return relativePath;
  }
  
  @Override
  public void resourcesChanged(
      final RepositoryRootPO po,
      final String[] oldNames, 
      final RepositoryNodeInfo[] oldInfoes,
      final String parentRelativePath,  
      final SVNInfo[] newNodesInfo,
      final String commitMessage,
      final boolean removeOldNodes) {
    SwingUtil.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        //  Verify if old nodes must be removed.
        if(removeOldNodes) {
          //  Remove old nodes from repository nodes hierarchy.
          for(int i = 0 ; i < oldInfoes.length; i ++) {
             // oldNames holds the parent paths passed to removeChildNode, one per entry of
             // oldInfoes.
             removeChildNode(po, oldNames[i], oldInfoes[i]);
          }//end remove old nodes
        }
        //  Create or update new nodes.
        for(int i = 0 ; i < newNodesInfo.length; i ++) {
          // Entries are paired by index, so newNodesInfo must not be longer than oldInfoes. The
          // name and directory flag come from the old info and the rest from the new SVN info.
          updateRepositoryNode(
              po, 
              parentRelativePath, 
              new RepositoryNodeInfo(
                  oldInfoes[i].getName(),
                  oldInfoes[i].isDirectory(),    
                  newNodesInfo[i].getRepositorySize(),
                  newNodesInfo[i].getCommittedRevision().getNumber(),
                  newNodesInfo[i].getAuthor(),
                  newNodesInfo[i].getCommittedDate(), 
                  commitMessage, 
                  newNodesInfo[i].getLock()));
        }//end update new nodes
      }//end method run
    });//end runnable
  }//end method resourcesChanged
  
  @Override
  public void resourceChanged(final RepositoryRootPO po, final String oldName, final RepositoryNodeInfo oldNodeInfo,
      final String newFileName, final String relativePath,
      final long repositorySize, final long revision,
      final String lastModifiedUser, final java.util.Date lastModifiedDate,
      final String commitMessage, final SVNLock lock, final boolean removeOldNode) {
    SwingUtil.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        // With removeOldNode, oldName is the parent path of the old node; the node is then
        // recreated under relativePath with newFileName, as for a rename or move.
        if(removeOldNode) {
          //  Remove old node from repository nodes hierarchy.
          removeChildNode(po, oldName, oldNodeInfo);
        }
        //  Create new node or update existing one.
        updateRepositoryNode(
            po, 
            relativePath, 
            new RepositoryNodeInfo(
                newFileName,
                oldNodeInfo.isDirectory(),    
                repositorySize,
                revision,
                lastModifiedUser,
                lastModifiedDate, 
                commitMessage, 
                lock));
      }
    });
  }
  
  /**
   * Updates a repository node have the specifies relative path.
   * @param po            The repository root.
   * @param relativePath  The relative path for the node to update.
   * @param nodeInfo      The node information that must be used in update.
   */
  private void updateRepositoryNode(final RepositoryRootPO po, final String relativePath,
      final RepositoryNodeInfo nodeInfo){
    //  Update node information inside repositories hierarchy.
    RepositoryCache.getInstance().updateNode(po, relativePath, nodeInfo);
    //  Search for repository node.
    final RepositoryRootNode repositoryNode = findRepositoryNode(po);
    // The cache is updated even when the repository is not shown in the tree.
    if(repositoryNode != null) {
      //  Search for node inside repository.
      final RepositoryNode nodeToUpdate = findNodeInRepository(repositoryNode, relativePath);
      
      //  Refresh node.
      if(nodeToUpdate != null) {
        nodeToUpdate.refresh();
        // nodeStructureChanged, not nodeChanged, because refresh may change the node's children.
        treeTableModel.getRepositoryModel().nodeStructureChanged(nodeToUpdate);
      }
    }
  }//end method updateRepositoryNode
  
  /**
   * Refreshes a repository node have the specifies relative path.
   * @param po            The repository root.
   * @param relativePath  The relative path for the node to update.
   */
  public void refreshRepositoryNode(final RepositoryRootPO po, final String relativePath){
    //  Search for node inside repository.
    final RepositoryNode nodeToUpdate = findNodeForPath(po, relativePath);
    
    //  Refresh node.
    if(nodeToUpdate != null) {
      // Both expansion listeners are suspended while the structure change collapses and rebuilds
      // the node, then resumed in the same order.
      expansionListener.beginUpdate();
      secondaryExpansionListener.beginUpdate();
      nodeToUpdate.refresh();
      treeTableModel.getRepositoryModel().nodeStructureChanged(nodeToUpdate);
      expansionListener.endUpdate();
      secondaryExpansionListener.endUpdate();
    }
  }//end method refreshRepositoryNode
  
  /**
   * Find the repository tree node wrapper of the repository root PO.
   * @param repoRootPO  The repository root PO. 
   * @return The found repository node or <code>null</code>.
   */
  private RepositoryRootNode findRepositoryNode(final RepositoryRootPO repoRootPO) {
    RepositoryRootNode foundRepositoryNode = null;
    //  Search for repository root node.
    final Enumeration e = ((RepositoryNode)treeTableModel.getRoot()).children();
    if(e != null) {
      while(e.hasMoreElements()) {
        final RepositoryRootNode repositoryNode = (RepositoryRootNode)e.nextElement();
        // Roots are matched with equals here, unlike getPathsToDrag, which compares by identity.
        if(repositoryNode.getRepositoryRoot().equals(repoRootPO)) {
          foundRepositoryNode = repositoryNode;
          break;
        }//end if
      }//end while
    }//end if
    return foundRepositoryNode;
  }//end method findRepositoryNode
  
  /**
   * Find the repository tree node having specified path inside repository.
   * @param repoRoot      The repository root PO.
   * @param relativePath  The node relative path.
   * @return The found node or null for not found.
   */
  public RepositoryNode findNodeForPath(final RepositoryRootPO repoRoot, final String relativePath) {
    final RepositoryNode searchResult;
    if(repoRoot != null) {
      final RepositoryRootNode repositoryNode = findRepositoryNode(repoRoot);
      if(repositoryNode != null) {
        searchResult = findNodeInRepository(repositoryNode, relativePath);
      } else {
        searchResult = null;
      }
    } else {
      searchResult = null;
    }
    return searchResult;
  }
  
  /**
   * Find the repository tree node having specified path inside repository.
   * @param repositoryNode   The repository node.
   * @param relativePath    The node relative path.
   * @return The found node or null for not found.
   */
  private RepositoryNode findNodeInRepository(final RepositoryRootNode repositoryNode, final String relativePath) {
    final RepositoryNode searchResult;
    if(relativePath != null) {
      // An empty relative path means the repository node itself; null means not found.
      if(relativePath.length() == 0) {
        searchResult = repositoryNode;
      } else {
        //  Search for node inside repository.
        final StringTokenizer st = new StringTokenizer(relativePath, "/");
        searchResult = findNodeRecursive(repositoryNode, st);
      }
    } else {
      searchResult = null;
    }
    return searchResult;
  }//end method findNodeInRepository
  
  /**
   * Recursive find a node on a tokens path from a starting node.
   * @param startingNode  The starting node.
   * @param pathTokens    The path tokens.
   * @return The found node or null if not found.
   */
  private RepositoryNode findNodeRecursive(final RepositoryNode startingNode, final StringTokenizer pathTokens) {
    final RepositoryNode searchResult;
    if(pathTokens.hasMoreElements()){
      //  Need to go to children.
      final String searchedNodeName = pathTokens.nextToken();
      RepositoryNode childNodeFound = null;
      // Only children already loaded in the tree are searched; a segment that has not been browsed
      // yields null.
      if(startingNode.getAllowsChildren()) {
        //  Search for a name.
        final Enumeration e = startingNode.children();
        if(e != null) {
          while(e.hasMoreElements()) {
            final RepositoryNode childNode = (RepositoryNode)e.nextElement();
            if(searchedNodeName.equals(childNode.getNodeInfo().getName())) {
              childNodeFound = childNode;
              break;
            }
          }//end while
        }
      }//end if
      //  Search inside children recursive.
      if(childNodeFound != null) {
        searchResult = findNodeRecursive(childNodeFound, pathTokens);
      } else {
        searchResult = null;
      }
    } else {
      searchResult = startingNode;
    }
    return searchResult;
  }//end method findNodeRecursive
  
  /**
   * Remove a child node from repository nodes hierarchy.
   * First this child is found and then it is removed.
   * 
   * @param repoRoot      The repository root.
   * @param parentPath    The path of the parent of the node to remove. 
   * @param nodeInfo      Informations about the node to remove.
   */
  private void removeChildNode(final RepositoryRootPO repoRoot, final String parentPath,
      final RepositoryNodeInfo nodeInfo) {
    //  Remove child from the repository root structure.
    RepositoryCache.getInstance().removeNode(repoRoot, parentPath, nodeInfo);
    //  Now remove node from tree.
    //  Search for repository node and then search for node and then for child to remove.
    final RepositoryRootNode repositoryNode = findRepositoryNode(repoRoot);
    RepositoryNode parentNode = null;
    if(repositoryNode != null) {
      parentNode = findNodeInRepository(repositoryNode, parentPath);
    }
    if(parentNode != null) {
      final RepositoryTreeModel model = treeTableModel.getRepositoryModel();
      //  Remove old child.
      final int pathCount = parentNode.getChildCount();
      RepositoryNode childNode = null;
      for(int i = 0; i < pathCount; i ++) {
        childNode = (RepositoryNode)treeTableModel.getChild(parentNode, i);
        // The child is matched by node info equality, not by name alone.
        if(childNode.getNodeInfo().equals(nodeInfo)) {
          parentNode.removeChild(childNode);
          // The removed child's index is passed so listeners can drop the right row.
          treeTableModel.getRepositoryModel().fireChildRemoved(model.getPathToRoot(parentNode), i, childNode);
          break;
        }
      }//end remove child
    }
  }
  
  @Override
  public synchronized void addBrowseListener(final BrowseListener listener) {
    if(browseListeners == null) {
      browseListeners = new LinkedList<BrowseListener>();
    }
    browseListeners.add(listener);
  }
  
  @Override
  public synchronized void removeBrowseListener(final BrowseListener listener) {
    if(browseListeners != null) {
      browseListeners.remove(listener);
    }
  }
  
  @Override
  public void cancelBrowsing() {
    treeTableModel.getRepositoryModel().cancelBrowsing();
  }
  
  /**
   * Notifies all browse listeners that the browsing event begins.
   */
  private void notifyListenersBegin() {
    if(browseListeners != null) {
      for (final BrowseListener bl: browseListeners) {
        bl.browsingStarted();
      }
    }
  }
  
  /**
   * Notifies all browse listeners that the browsing event ends.
   */
  private void notifyListenersEnd() {
    if(browseListeners != null) {
      for (final BrowseListener bl: browseListeners) {
        bl.browsingEnded();
      }
    }
  }
  
  /**
   * @return All the repository actions.
   */
  public List<SVNAction> getAllActions() {
    return allActions;
  }
  
  /**
   * @param showAllRepositories Whether all the repositories are shown when browsing.
   */
  public void setShowAllRepositories(final boolean showAllRepositories) {
    this.showAllRepositories = showAllRepositories;
  }
  
  
  /**
   * Expands the paths described by the given requests.
   */
  public void expandPaths(final List<ExpandRequest> expandList) {
    //  Convert expand list to tree paths.
    final LinkedList<TreePath> expandedPathList = new LinkedList<TreePath>();
    if(expandList != null && expandList.size() > 0) {
      RepositoryNode node = null;
      for(final ExpandRequest expand: expandList) {
        final RepositoryRootPO repositoryRoot = expand.getRepositoryRoot();
        //  Search for repository node for name.
        final RepositoryRootNode repositoryNode = (RepositoryRootNode)findNodeForPath(repositoryRoot, "");
        if(repositoryNode != null) {
          node = findNodeInRepository(repositoryNode, expand.getPath());
          if(node != null) {
            // Paths are collected before any is expanded; a request whose node is not loaded yet
            // is skipped.
            expandedPathList.add(new TreePath(treeTableModel.getNodePath(node)));
          }
        }//end if
      }//end create tree paths
      //  Need to process all paths and expand those nodes.
      if(expandedPathList.size() > 0) {
        TreePath path = null;
        for(final Iterator<TreePath> i = expandedPathList.iterator(); i.hasNext(); ) {
          path = i.next();
          expandPath(path);
        }//end for expand all paths
      }//end if
    }//end if
  }//end method expandPaths
  
  
  @Override
  public void locksAdded(final RepositoryRootPO parentRepositoryRootPO, final List<SVNLock> locksList) {
    if(parentRepositoryRootPO != null && locksList != null && !locksList.isEmpty()) {
      final HashMap<String, SVNLock> locksByPaths = new HashMap<String, SVNLock>();
      for (final SVNLock lock: locksList) {
        StringBuilder stringBuilder = null;
        // The lock path is decoded once here and again before the split, so a literal percent sign
        // in a name is decoded twice.
        final String path = SVNEncodingUtil.uriDecode(lock.getPath());
        // It lacks the first slash
        String locationPath = path.startsWith("/") ? path.substring(1) : path;
        final String[] tailElements = SVNEncodingUtil.uriDecode(locationPath).split("/");
        
        StringBuilder base = new StringBuilder();
        for (int i = 0; i < tailElements.length - 1; i++) {
          if (base.length() > 0) {
            base.append('/');
          }
          base.append(tailElements[i]);
          // The last segment is never tried as a root suffix, so a lock on a path that is only a
          // file name keeps its full path.
          if (parentRepositoryRootPO.getUserDefinedRepositoryRoot().endsWith(base.toString())) {
            stringBuilder = new StringBuilder();
            for (int j = i + 1; j < tailElements.length; j++) {
              if (stringBuilder.length() > 0) {
                stringBuilder.append("/");
              }
              stringBuilder.append(tailElements[j]);
            }
            // Match found
            break;
          }
        }
        
        String shortPath = null;
        if (stringBuilder == null) {
          // No part of the path matched the repository root
          shortPath = locationPath;
        } else {
          shortPath = stringBuilder.toString();
        }
        // Two locks with the same relative path keep only the later one.
        locksByPaths.put(shortPath.toString(), lock);
      }
      
      SwingUtil.invokeSynchronously(new Runnable() {
        @Override
        public void run() {
          final int[] selectedRows = getSelectedRows();
          for (final String path : locksByPaths.keySet()) {
            String shortPath = "";
            String fileName = path;
            // A path without a slash is a file directly under the repository root, with an empty
            // folder path.
            int indexOfLastSlash = path.lastIndexOf('/');
            if (indexOfLastSlash != -1) {
              shortPath = path.substring(0, indexOfLastSlash);
              fileName = path.substring(indexOfLastSlash + 1);
            }
            
            // Update the PO's of the lock
            RepositoryCache.getInstance().setLockInfo(parentRepositoryRootPO, shortPath, fileName, 
                SVNLockInfo.getLockInfo(locksByPaths.get(path), false));
            
            // Refresh the GUI
            final RepositoryNode nodeForPath = findNodeForPath(parentRepositoryRootPO, path);
            // nodeChanged is called even when the node is not loaded in the tree and the lookup
            // returned null.
            treeTableModel.getRepositoryModel().nodeChanged(nodeForPath);
          }
          // Selected rows are restored by index, assuming the row count did not change since only
          // row content was updated.
          setSelectedRows(selectedRows);
        }
      });
    }
  }
  
  @Override
  public void locksRemoved(final RepositoryRootPO parentRepositoryRootPO, final List<String> unlockedPathsList) {
    if(parentRepositoryRootPO != null && unlockedPathsList != null && !unlockedPathsList.isEmpty()) {
      final LinkedList<String> unlockedPaths = new LinkedList<String>();
      for (final String path: unlockedPathsList) {
        String stringBuilder = null;
        // The unlocked paths are not URI-decoded or stripped of a leading slash, unlike the lock
        // paths in locksAdded. A leading slash gives an empty first segment.
        final String[] tailElements = path.split("/");
        
        // The same root suffix matching as in locksAdded, building each prefix again from scratch.
        for (int i = 0; i < tailElements.length - 1; i++) {
          String base = "";
          for (int j = 0; j <= i; j++) {
            if (base.length() > 0) {
              base += "/";
            }
            base += tailElements[j];
          }
          if (parentRepositoryRootPO.getUserDefinedRepositoryRoot().endsWith(base)) {
            stringBuilder = "";
            for (int j = i + 1; j < tailElements.length; j++) {
              if (stringBuilder.length() > 0) {
                stringBuilder += "/";
              }
              stringBuilder += tailElements[j];
            }
            // Match found
            break;
          }
        }
        
        if (stringBuilder == null) {
          // No part of the path matched the repository root
          stringBuilder = path;
        }
        unlockedPaths.add(stringBuilder);
      }
      
      SwingUtil.invokeSynchronously(new Runnable() {
        @Override
        public void run() {
          final int[] selectedRows = getSelectedRows();
          for (final String path : unlockedPaths) {
            String folderPath = "";
            String fileName = path;
            int indexOfLastSlash = path.lastIndexOf('/');
            if (indexOfLastSlash != -1) {
              folderPath = path.substring(0, indexOfLastSlash);
              fileName = path.substring(indexOfLastSlash + 1);
            }
            
            // Update the PO's of the lock
            RepositoryCache.getInstance().setLockInfo(parentRepositoryRootPO, folderPath, fileName, null);
            
            // Refresh the GUI
            final RepositoryNode nodeForPath = findNodeForPath(parentRepositoryRootPO, path);
            treeTableModel.getRepositoryModel().nodeChanged(nodeForPath);
          }
          setSelectedRows(selectedRows);
        }
      });
    }
  }
  
  /**
   * Returns the node comparator for the given sort column.
   */
  @Override
  public Comparator<RepositoryNode> getComparator(final String sortColumnName) {
    return RepositoryNodeComparators.forColumn(sortColumnName);
  }
  
  /**
   * This implementation only allows dragging of selections 
   * under a single repository root PO.
   */
  @Override
  protected TreePath[] getPathsToDrag() {
    final TreePath[] selection = getSelectedPaths();
    // No selection gives null, so no drag starts.
    if (selection == null || selection.length <= 0) {
      return null;
    }
    final LinkedList<TreePath> selectionList = new LinkedList<TreePath>();
    RepositoryRootPO selRoot = null;
    for (final TreePath selPath: selection) {
      if (selPath == null) {
        continue;
      }
      
      // If a repository has been selected just ignore it since we cannot
      // drag/drop repositories
      if (selPath.getPathCount() > 2 && 
          selPath.getLastPathComponent() instanceof RepositoryResourceNode) {
        // If the selection contains a node that is not a resource node
        // then ignore all the selection.
        if (!RepositoryNodeUtil.isResourceNode(
            (RepositoryResourceNode)selPath.getLastPathComponent())) {
          // A single non-resource node cancels the whole drag.
          selectionList.clear();
          break;
        }
        
        // The selection cannot contain elements from different repository roots
        if (selRoot == null) {
          selRoot = ((RepositoryResourceNode)selPath.getLastPathComponent()).getRepositoryRoot();
          selectionList.add(selPath);
        } else if ((((RepositoryResourceNode)selPath.getLastPathComponent()).getRepositoryRoot() 
            == selRoot)) {
          selectionList.add(selPath);
        } else {
          selectionList.clear();
          break;
        }
      }
    }
    
    if (!selectionList.isEmpty()) {
      final TreePath[] newSelection = selectionList.toArray(new TreePath[selectionList.size()]);
      // Nested paths are dropped so a folder and its own child are not transferred twice.
      return TreeTableUtil.removeNestedPaths(newSelection);
    }
    return null;
  }
  
  @Override
  protected TreePathsTransferable createTransferable() {
    final TreePath[] paths = getPathsToDrag();
    if (paths != null && paths.length > 0) {
      // A drag with nothing valid gives no transferable.
      return new TreePathsTransferable(paths, transferAction);
    }
    return null;
  }
  
  /**
   * Drop is only accepted on file nodes: 1 for the upper half of the node,
   * 2 for the lower half, 0 otherwise.
   */
  @Override
  protected int getDropPosition(final TreePath dropPath, final Point point) {
    // Path count above 1 excludes the invisible root; directories always get 0.
    if (dropPath != null && dropPath.getPathCount() > 1 && 
        !((RepositoryNode)dropPath.getLastPathComponent()).getNodeInfo().isDirectory()) {
      // No directories allowed
      final Rectangle nodeBounds = getPathBounds(dropPath);
      if (nodeBounds != null) { 
        // A point above the middle of the row gives 1. For a row at y=40 with height 20, y=49
        // gives 1 and y=50 gives 2.
        if (point.y < (nodeBounds.y + (nodeBounds.height / 2))) {
          return 1;
        } else {
          return 2;
        }
      }
    }
    return 0;
  }
  
  /**
   * Special renderer for this tree-table.
   *
   */
  private static final class RepositoryCellRenderer extends SVNTreeCellRenderer {
    /**
     * Whether the table draws stripes.
     */
    private final boolean drawStripes;

    private RepositoryCellRenderer(final boolean drawStripes) {
      super(true);
      this.drawStripes = drawStripes;
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, 
        final Object value, final boolean sel, final boolean expanded, 
        final boolean leaf, final int row, final boolean hasFocus) {
      final JLabel rendered = (JLabel) super.getTreeCellRendererComponent(
          tree, value, sel, expanded, leaf, row, hasFocus);
      // Row -1 is used when the renderer measures without a real row, so opacity is left as it is
      // then.
      if (row > -1) {
        // Unselected cells are opaque only when stripes are drawn, so the stripe color shows;
        // selected cells stay transparent.
        rendered.setOpaque(drawStripes && !sel);
      }
      return rendered;
    }
  }
}
