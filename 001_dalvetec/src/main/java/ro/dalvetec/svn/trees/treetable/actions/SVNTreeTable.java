/*
 * Shows the working copy as a tree-table of SyncTreeNode rows over a WCTreeTableModel, together
 * with the SVN actions that work on those rows. The constructor installs the renderer, then calls
 * createActions to fill the grouped menu lists in actionGroups, the flat allActions list and the
 * base-class popupActions, then binds a copy-path shortcut and an Enter handler. Activating a row
 * or pressing Enter tries the conflict-open action first and the file-open action second, while
 * directories toggle open or closed. Updating action states refreshes the actions before the popup
 * menu is rebuilt from actionGroups.
 */
package ro.dalvetec.svn.trees.treetable.actions;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ro.dalvetec.exml.editor.ClipboardUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SVNAction;
import ro.dalvetec.svn.trees.treetable.SVNTreeTableColumnInfoPO;
import ro.dalvetec.svn.trees.treetable.SVNTreeTableModel;
import ro.dalvetec.svn.trees.treetable.base.TreeTableBase;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.ui.menu.ActionGroupMenus;
import ro.dalvetec.svn.ui.menu.ActionMenu;
import ro.dalvetec.svn.wc.actions.AddAction;
import ro.dalvetec.svn.wc.actions.BlameAction;
import ro.dalvetec.svn.wc.actions.BreakLockAction;
import ro.dalvetec.svn.wc.actions.CleanupAction;
import ro.dalvetec.svn.wc.actions.CollapseAllAction;
import ro.dalvetec.svn.wc.actions.CommitAction;
import ro.dalvetec.svn.wc.actions.CompareExternalAction;
import ro.dalvetec.svn.wc.actions.CompareExternalWithURLAction;
import ro.dalvetec.svn.wc.actions.CompareWithBaseAction;
import ro.dalvetec.svn.wc.actions.CompareWithConflictsAction;
import ro.dalvetec.svn.wc.actions.CompareWithURLAction;
import ro.dalvetec.svn.wc.actions.CopyAction;
import ro.dalvetec.svn.wc.actions.CreateFromExampleAction;
import ro.dalvetec.svn.wc.actions.DateBlameAction;
import ro.dalvetec.svn.wc.actions.ExpandAllAction;
import ro.dalvetec.svn.wc.actions.ExplorerCommandAction;
import ro.dalvetec.svn.wc.actions.ExplorerPropertiesAction;
import ro.dalvetec.svn.wc.actions.FinderInfoAction;
import ro.dalvetec.svn.wc.actions.ForceChangeNameAction;
import ro.dalvetec.svn.wc.actions.ForceUnmodifiedAction;
import ro.dalvetec.svn.wc.actions.ForceUpToDateAction;
import ro.dalvetec.svn.wc.actions.GetLockAction;
import ro.dalvetec.svn.wc.actions.HistoryAction;
import ro.dalvetec.svn.wc.actions.InfoAction;
import ro.dalvetec.svn.wc.actions.MarkAsResolvedAction;
import ro.dalvetec.svn.wc.actions.MergeAction;
import ro.dalvetec.svn.wc.actions.NewFileAction;
import ro.dalvetec.svn.wc.actions.NewFolderAction;
import ro.dalvetec.svn.wc.actions.OpenAction;
import ro.dalvetec.svn.wc.actions.OpenConflictAction;
import ro.dalvetec.svn.wc.actions.OpenFileAction;
import ro.dalvetec.svn.wc.actions.OpenWithAction;
import ro.dalvetec.svn.wc.actions.PreviewAction;
import ro.dalvetec.svn.wc.actions.PropertiesAction;
import ro.dalvetec.svn.wc.actions.RelocateAction;
import ro.dalvetec.svn.wc.actions.ReleaseLockAction;
import ro.dalvetec.svn.wc.actions.RemoveFromVersioningAction;
import ro.dalvetec.svn.wc.actions.ReplaceWithBaseAction;
import ro.dalvetec.svn.wc.actions.ReplaceWithHeadAction;
import ro.dalvetec.svn.wc.actions.ResolveBinaryConflictsAction;
import ro.dalvetec.svn.wc.actions.ResolveTextConflictsAction;
import ro.dalvetec.svn.wc.actions.RevertAction;
import ro.dalvetec.svn.wc.actions.ScenarioException;
import ro.dalvetec.svn.wc.actions.ScenarioPropertySource;
import ro.dalvetec.svn.wc.actions.SwitchAction;
import ro.dalvetec.svn.wc.actions.UnmarkAsResolvedAction;
import ro.dalvetec.svn.wc.actions.UpdateAction;
import ro.dalvetec.svn.wc.actions.UseMineAction;
import ro.dalvetec.svn.wc.actions.UseTheirsAction;
import ro.dalvetec.svn.wc.actions.ViewLockDetailsAction;
import ro.dalvetec.svn.wc.actions.WorkingCopyCleanupAction;
import ro.dalvetec.svn.wc.actions.WorkingCopyRefreshAction;
import ro.dalvetec.svn.wc.actions.details.SafeFileStatusAction;
import ro.dalvetec.svn.wc.actions.locks.LockedResourcesAction;
import ro.dalvetec.svn.wc.status.FileStatusType;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.application.menu.ContextMenu;
import ro.dalvetec.ui.treetable.TreeTableUtil;

/**
 * A tree-table that displays the elements from the working copy,
 * together with the actions that can be performed on them.
 *
 */
@SuppressWarnings("serial")
public class SVNTreeTable extends TreeTableBase {

	/**
	 * The actions of this table.
	 */
	private final LinkedList<SVNAction> allActions = new LinkedList<SVNAction>();
	
	/**
	 * The action triggered upon opening a file.
	 */
	private SVNAction fileOpenAction;	
	/**
	 * The action triggered upon opening a conflicted file.
	 */
	private OpenConflictAction conflictOpenAction;
	/**
	 * Contains the groups of actions which are relevant for performing a specific task.
	 */
	private final LinkedHashMap<Object, List> actionGroups = new LinkedHashMap<Object, List>();
	
	/**
	 * Create a new TreeTable.
	 * 
	 * @param context The SVN context.
	 */
	public SVNTreeTable(SVNContext context) {
		// The model and the supported and selected column sets all come from the same context, so
		// the table shows whatever columns that context offers.
		super(
				4, 
				new WCTreeTableModel(context),
				context.getSupportedColumns(), 
				context.getSelectedColumns());
		
		// The stripe flag is read once here and kept in a final field of the renderer, so a later
		// change to isDrawingStripes is not seen by this renderer instance.
		setTreeCellRenderer(new CellRenderer(isDrawingStripes()));
		
        // Create actions
        createActions(context);
        
		// This runs after createActions and looks only at the selection, so it does not depend on
		// any of the SVN actions. The clipboard changes only when the selected path ends in a
		// SyncTreeNode that has a non-null absolute path; otherwise the shortcut does nothing.
		NamedAction copyPathAction = new NamedAction("Copy node path"){
			@Override
			public void actionPerformed(ActionEvent e) {
				TreePath selectedPath = getSelectedPath(); 
				if(selectedPath != null){
					Object selectedNode = selectedPath.getLastPathComponent();
					if (selectedNode instanceof SyncTreeNode) {
						String absoluteFilePath = ((SyncTreeNode)selectedNode).getAbsoluteFilePath();
						if (absoluteFilePath != null) {
							ClipboardUtil.setClipboardContents(new StringSelection(absoluteFilePath), null);
						}
					}
				}
			}
		};
		// Enabled once and never updated, so the shortcut stays live whatever is selected; the
		// null checks inside actionPerformed cover an empty selection.
		copyPathAction.setEnabled(true);
		// The menu shortcut mask gives Ctrl+C on most platforms and Command+C on macOS. The entry
		// goes into the focused-component input map, so the binding only fires while the table has
		// focus.
		getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				copyPathAction.getName());
		// The action's name is the key that links the input-map entry to this action, so both maps
		// must use the same name or the keystroke resolves to nothing.
		getActionMap().put(copyPathAction.getName(), copyPathAction);

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter follows the same order as handleRowActivated: a conflict-open that is
				// enabled wins, otherwise a file-open that is enabled.
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					Action a = null;
					if (conflictOpenAction != null) {
						// The enabled state is recomputed just before it is checked, so the choice
						// reflects the current selection rather than an older state.
						conflictOpenAction.updateEnabledState();
						if (conflictOpenAction.isEnabled()) {
							a = conflictOpenAction;
						}
					}
					if (a == null && fileOpenAction != null) {
						fileOpenAction.updateEnabledState();
						if (fileOpenAction.isEnabled()) {
							a = fileOpenAction;
						}
					}
					if (a != null) {
						// The actions are called with a null event, so they must work out their
						// target from the table selection, not from the event.
						a.actionPerformed(null);
					}
					// Enter is consumed even when neither action is enabled, so later handling of
					// the key treats it as already done.
					e.consume();
				}
			}
		});
	}
	
	/**
	 * The selection is not allowed in this panel.
	 * 
	 * @see ro.dalvetec.svn.trees.treetable.base.TreeTableBase#isSelectionAllowed()
	 */
	@Override
	protected boolean isSelectionAllowed(){
		// Returns a constant false on every call, whatever the row or state.
		return false;
	}
	
	/**
	 * Handles the activation of a row.
	 * @param selected The selected element in the tree model.
	 * @param rowIndex The row index of the value.
	 */
	@Override
	protected void handleRowActivated(Object selected, int rowIndex) {
        // The cast assumes every activated value is a SyncTreeNode; another node type would throw
        // a ClassCastException before the null check is reached.
        SyncTreeNode selection = (SyncTreeNode) selected;
        if(selection != null){
            // Conflict status is checked before the directory test, so a conflicted entry always
            // goes to the conflict-open action, whatever its kind.
            if (selection.getStatus().getLocalFileStatus() == FileStatusType.STATUS_CONFLICTED) {
                conflictOpenAction.actionPerformed(null);
            } else if (selection.getStatus().isDirectory()) {
                // Expand or collapse.
            	TreePath pathForRow = getPathForRow(rowIndex);
                // Whether to expand or collapse depends only on the row's current state, so
                // repeated activation toggles the row.
                if(isCollapsed(rowIndex)){
                	// Expand the subtree.
                	SyncTreeNode firstDeepestNode = getDeepestSingleChild(selection);
                	if(firstDeepestNode != null){
                		// A null or empty path to the root means the node could not be placed in
                		// the tree model, so the code falls back to expanding just the activated
                		// row.
                		TreeNode[] pathToRoot = getTreeTableModel().getTreeModel().getPathToRoot(firstDeepestNode);
                		if(pathToRoot != null && pathToRoot.length > 0){
	                		TreePath treePath = new TreePath(pathToRoot);
	                		// Expanding a leaf path has no visible effect, so a file at the end of
	                		// the chain is replaced by its parent directory.
	                		if(!firstDeepestNode.getStatus().isDirectory()){
	                			// Remove the node itself if it is not a directory.
	                			treePath = treePath.getParentPath();
	                		}
	                		expandPath(treePath);
                		} else {
                			expandPath(pathForRow);
                		}
                	} else {
                		expandPath(pathForRow);
                	}

                	// Set the selection.
                	setSelectedRow(rowIndex);
                } else {
                	// Collapse the subtree.
                	TreeTableUtil.collapseSubtree(this, pathForRow);
                	// The selection is reset to the activated row in both branches, because
                	// expanding or collapsing can shift which node sits under the selection.
                	setSelectedRow(rowIndex);
                }
            } else if (selection.getFile() != null) {
            	// Only a non-directory entry that has a backing file reaches the file-open action;
            	// an entry without a file does nothing.
            	fileOpenAction.actionPerformed(null);
            }
        }
	}
	
	/**
	 * Returns the deepest single child from the tree nodes hierarchy.
	 * 
	 * @param initialNode The initial node. 
	 * 
	 * @return The deepest node reached through directories with a single child. Is equal to 'initialNode'
	 * if there are no directories with single elements.
	 */
	private SyncTreeNode getDeepestSingleChild(SyncTreeNode initialNode){
		// Recursive descent that needs a non-null initialNode, since its status is read straight
		// away. It never returns null: a file returns itself, and a directory returns itself
		// unless it has exactly one child. An empty directory therefore returns itself, and the
		// recursion is as deep as the single-child chain.
		Object child = null;
		SVNTreeTableModel treeModel = getTreeTableModel();
		if(!initialNode.getStatus().isDirectory()){
			child = initialNode;
		} else {
			// The child count comes from the tree-table model, so the result follows what the
			// model exposes, not the file system directly.
			if(treeModel.getChildCount(initialNode) == 1){
				child = getDeepestSingleChild((SyncTreeNode)treeModel.getChild(initialNode, 0));
			} else {
				child = initialNode;
			}
		}
		return (SyncTreeNode)child;
	}
	
	/**
	 * Return the column info for the table.
     *
	 * @param useDefaults If <code>true</code> the default values are used. 
	 * 
	 * @return The column info for this tree table. 
	 */
	@Override
	public SVNTreeTableColumnInfoPO[] getColumnInfos(boolean useDefaults) {
		// Both branches read from a source outside this table, and nothing here caches the result,
		// so each call reflects the current defaults or stored options.
		SVNTreeTableColumnInfoPO[] colInfos = null;
		if (useDefaults) {
			colInfos = WCColumnDefaults.getDefaultColumnInfos();
		} else {
			// This key must match the one in setColumnInfos; a mismatch would save the layout
			// under one name and read it back from another.
			colInfos = (SVNTreeTableColumnInfoPO[])
					Options.getInstance().getObjectArrayProperty(
							"wc.table.column.info", 
							SVNTreeTableColumnInfoPO.class);
		}
		return colInfos;
	}
    
	/**
	 * Set the new column info.
	 */
	@Override
	public void setColumnInfos(SVNTreeTableColumnInfoPO[] colsInfo) {
		// The array is stored under the same key that getColumnInfos reads when useDefaults is
		// false.
		Options.getInstance().setObjectArrayProperty("wc.table.column.info", colsInfo);
	}
    
    /**
     * Create all the actions for this table.
     *
	 * @param context The SVN context.
     */
    private void createActions(SVNContext context) {
    	
    	// One empty list is created for every ActionGroup constant first, so each actionGroups.get
    	// below returns a list. Because the map keeps insertion order, the groups reach
    	// ActionGroupMenus.populateMenu in the enum's declaration order.
    	for (ActionGroup actionGroup : ActionGroup.values()) {
			actionGroups.put(actionGroup, new LinkedList());
		}
    	
        // The local list collects actions bound for the popup; it is copied into popupActions at
        // the end. It is separate from allActions (returned by getActions) and from the group
        // lists, which can also hold ActionMenu submenus.
        LinkedList actions = new LinkedList();
        List actionList = null;
        
        // DEFAULT_OPEN_ACTIONS
        actionList = actionGroups.get(ActionGroup.DEFAULT_OPEN_ACTIONS);
        // This field must be set before the Enter handler or handleRowActivated run, because both
        // call it.
        conflictOpenAction = new OpenConflictAction(context, this, actionsSupport);
        actions.add(conflictOpenAction);
        allActions.add(conflictOpenAction);
        actionList.add(conflictOpenAction);
        // Boolean.getBoolean is true only when the system property "enable.builtin.svn.client" is
        // set to "true". It picks which open action becomes fileOpenAction, and it also decides
        // below whether the open-with submenu is built.
        boolean localSVNClientLegacy = Boolean.getBoolean("enable.builtin.svn.client");
        if(localSVNClientLegacy){
        	fileOpenAction = new OpenAction(context, this, context.getExternalViewer(), true);
        	actions.add(fileOpenAction);
            allActions.add(fileOpenAction);
            actionList.add(fileOpenAction);
        } else {
        	fileOpenAction = new OpenFileAction(context, this, actionsSupport);
        	actions.add(fileOpenAction);
            allActions.add(fileOpenAction);
            actionList.add(fileOpenAction);
        }
        // The submenu holding an external-viewer open and an open-with exists only when the
        // context has an external viewer and the legacy client is off; otherwise open-with is a
        // plain entry in the group.
        if(context.getExternalViewer() != null && !localSVNClientLegacy){
        	// External viewer.
        	ActionMenu openWithMenu = new ActionMenu(messages.getString("Open_with"));
        	actionList.add(openWithMenu);
        	OpenAction openAction = new OpenAction(context, this, context.getExternalViewer(), false);
            actions.add(openAction);
            allActions.add(openAction);
            openWithMenu.add(openAction);
            OpenWithAction openWithAction = new OpenWithAction(context, this, actionsSupport, true);
            actions.add(openWithAction);
            allActions.add(openWithAction);
            openWithMenu.add(openWithAction);
        } else {
        	OpenWithAction openWithAction = new OpenWithAction(context, this, actionsSupport, false);
            actions.add(openWithAction);
            allActions.add(openWithAction);
            actionList.add(openWithAction);
        }
        // The preview action is put straight into popupActions instead of the local list, and it
        // is also recorded in allActions and in the open group.
        PreviewAction previewAction = new PreviewAction(context, this, actionsSupport);
        popupActions.add(previewAction);
        allActions.add(previewAction);
        actionList.add(previewAction);
        
        // Collapse-all is kept in the local list and in allActions, while only expand-all goes
        // into this group's menu list.
        actionList = actionGroups.get(ActionGroup.TREE_ACTIONS);
        ExpandAllAction expandAll = new ExpandAllAction(context, this, actionsSupport);
        actions.add(expandAll);
        allActions.add(expandAll);
        actionList.add(expandAll);
        CollapseAllAction collapseAll = new CollapseAllAction(context, this, actionsSupport);
        actions.add(collapseAll);
        allActions.add(collapseAll);
                
        // BASIC_ACTIONS
        actionList = actionGroups.get(ActionGroup.BASIC_ACTIONS);
        // The trailing true is passed the same way to both the mark and unmark resolved actions.
        MarkAsResolvedAction markAsResolved = new MarkAsResolvedAction(context, this, actionsSupport, true);
        actions.add(markAsResolved);
        allActions.add(markAsResolved);
        actionList.add(markAsResolved);
        UnmarkAsResolvedAction unmarkAsResolved = new UnmarkAsResolvedAction(context, this, actionsSupport, true);
        actions.add(unmarkAsResolved);
        allActions.add(unmarkAsResolved);
        actionList.add(unmarkAsResolved);
        ForceChangeNameAction forceChangeName = new ForceChangeNameAction(context, this, actionsSupport);
        actions.add(forceChangeName);
        allActions.add(forceChangeName);
        actionList.add(forceChangeName);
        ForceUpToDateAction forceUpToDate = new ForceUpToDateAction(context, this, actionsSupport);
        actions.add(forceUpToDate);
        allActions.add(forceUpToDate);
        actionList.add(forceUpToDate);
        ForceUnmodifiedAction forceUnmodified = new ForceUnmodifiedAction(context, this, actionsSupport);
        actions.add(forceUnmodified);
        allActions.add(forceUnmodified);
        actionList.add(forceUnmodified);
      
        // CONFLICT_ACTIONS
        actionList = actionGroups.get(ActionGroup.CONFLICT_ACTIONS);
        // Each conflict action is listed in all three places (popup list, allActions and group),
        // so each shows up flat in the conflict group.
        MergeAction merge = new MergeAction(context, this, actionsSupport);
        actions.add(merge);
        allActions.add(merge);
        actionList.add(merge);
        UseTheirsAction useTheirs = new UseTheirsAction(context, this, actionsSupport);
        actions.add(useTheirs);
        allActions.add(useTheirs);
        actionList.add(useTheirs);
        UseMineAction useMine = new UseMineAction(context, this, actionsSupport);
        actions.add(useMine);
        allActions.add(useMine);
        actionList.add(useMine);
        ResolveTextConflictsAction resolveTextConflicts = new ResolveTextConflictsAction(context, this, actionsSupport);
        actions.add(resolveTextConflicts);
        allActions.add(resolveTextConflicts);
        actionList.add(resolveTextConflicts);
        ResolveBinaryConflictsAction resolveBinaryConflicts = new ResolveBinaryConflictsAction(context, this, actionsSupport);
        actions.add(resolveBinaryConflicts);
        allActions.add(resolveBinaryConflicts);
        actionList.add(resolveBinaryConflicts);
        
        // COMPARE_REPLACE_ACTIONS
        actionList = actionGroups.get(ActionGroup.COMPARE_REPLACE_ACTIONS);
        // The compare and replace entries live only inside their submenus, and the group holds
        // just the two menus. Of the actions in the submenus, only compare-with-URL is also added
        // to allActions.
        ActionMenu compareWithMenu = new ActionMenu(messages.getString("Compare_with"));
        actionList.add(compareWithMenu);
        CompareWithBaseAction compareWithBase = new CompareWithBaseAction(context, this, actionsSupport);
        actions.add(compareWithBase);
        compareWithMenu.add(compareWithBase);
        CompareWithConflictsAction compareWithConflicts = new CompareWithConflictsAction(context, this, actionsSupport);
        actions.add(compareWithConflicts);
        compareWithMenu.add(compareWithConflicts);
        CompareWithURLAction compareWithURL = new CompareWithURLAction(context, this, actionsSupport);
        actions.add(compareWithURL);
        allActions.add(compareWithURL);
        compareWithMenu.add(compareWithURL);
        CompareExternalAction compareExternal = new CompareExternalAction(context, this, actionsSupport);
        actions.add(compareExternal);
        compareWithMenu.add(compareExternal);
        CompareExternalWithURLAction compareExternalWithURL = new CompareExternalWithURLAction(context, this, actionsSupport);
        actions.add(compareExternalWithURL);
        compareWithMenu.add(compareExternalWithURL);
        ActionMenu replaceWithMenu = new ActionMenu(messages.getString("Replace_with"));
        actionList.add(replaceWithMenu);
        ReplaceWithBaseAction replaceWithBase = new ReplaceWithBaseAction(context, this, actionsSupport);
        actions.add(replaceWithBase);
        replaceWithMenu.add(replaceWithBase);
        ReplaceWithHeadAction replaceWithHead = new ReplaceWithHeadAction(context, this, actionsSupport);
        actions.add(replaceWithHead);
        replaceWithMenu.add(replaceWithHead);
        	
        // HISTORY_ACTIONS
        actionList = actionGroups.get(ActionGroup.HISTORY_ACTIONS);
        // History, blame and date blame each appear flat in the history group and in allActions.
        HistoryAction history = new HistoryAction(context, this, actionsSupport);
        actions.add(history);
        allActions.add(history);
        actionList.add(history);
        BlameAction blame = new BlameAction(context, this, actionsSupport);
        actions.add(blame);
        allActions.add(blame);
        actionList.add(blame);
        DateBlameAction dateBlame = new DateBlameAction(context, this, actionsSupport);
        actions.add(dateBlame);
        allActions.add(dateBlame);
        actionList.add(dateBlame);
        
        // MANAGEMENT_ACTIONS
        actionList = actionGroups.get(ActionGroup.MANAGEMENT_ACTIONS);
        // Management actions follow the same three-way registration, and they appear in the group
        // in the order listed here.
        CommitAction commit = new CommitAction(context, this, actionsSupport);
        actions.add(commit);
        allActions.add(commit);
        actionList.add(commit);
        UpdateAction update = new UpdateAction(context, this, actionsSupport);
        actions.add(update);
        allActions.add(update);
        actionList.add(update);
        RevertAction revert = new RevertAction(context, this, actionsSupport);
        actions.add(revert);
        allActions.add(revert);
        actionList.add(revert);
        RemoveFromVersioningAction removeFromVersioning = new RemoveFromVersioningAction(context, this, actionsSupport);
        actions.add(removeFromVersioning);
        allActions.add(removeFromVersioning);
        actionList.add(removeFromVersioning);
        AddAction add = new AddAction(context, this, actionsSupport);
        actions.add(add);
        allActions.add(add);
        actionList.add(add);
        CleanupAction cleanup = new CleanupAction(context, this, actionsSupport);
        actions.add(cleanup);
        allActions.add(cleanup);
        actionList.add(cleanup);
        SwitchAction switchAction = new SwitchAction(context, this, actionsSupport);
        actions.add(switchAction);
        allActions.add(switchAction);
        actionList.add(switchAction);
        RelocateAction relocate = new RelocateAction(context, this, actionsSupport);
        actions.add(relocate);
        allActions.add(relocate);
        actionList.add(relocate);

        // Create new actions
        actionList = actionGroups.get(ActionGroup.NEW_ACTIONS);
        // The New submenu is placed in the group before the entries added to the group directly,
        // so it comes first in that group's list.
        ActionMenu newMenu = new ActionMenu(messages.getString("New"));
        actionList.add(newMenu);
        // Despite its class name, this object is treated like any other action: it goes into the
        // popup list, into allActions and into the New submenu.
        ScenarioPropertySource recursive = new ScenarioPropertySource(context, this, actionsSupport);
        actions.add(recursive);
        allActions.add(recursive);
        newMenu.add(recursive);
        NewFileAction newFile = new NewFileAction(context, this, actionsSupport);
        actions.add(newFile);
        allActions.add(newFile);
        newMenu.add(newFile);
        NewFolderAction newFolder = new NewFolderAction(context, this, actionsSupport);
        actions.add(newFolder);
        allActions.add(newFolder);
        newMenu.add(newFolder);
        // Added directly to the new-resource group, after the New submenu, rather than inside it.
        ScenarioException createFromDTD = new ScenarioException(context, this, actionsSupport);
        actions.add(createFromDTD);
        allActions.add(createFromDTD);
        actionList.add(createFromDTD);
        CreateFromExampleAction createFromExample = new CreateFromExampleAction(context, this, actionsSupport);
        actions.add(createFromExample);
        allActions.add(createFromExample);
        actionList.add(createFromExample);
        // Like preview, copy goes straight into popupActions and is also recorded in allActions
        // and in the group.
        CopyAction copy = new CopyAction(context, this, actionsSupport);
        popupActions.add(copy);
        allActions.add(copy);
        actionList.add(copy);
        
        // Lock actions
        actionList = actionGroups.get(ActionGroup.LOCK_ACTIONS);
        // Get-lock is a top-level group entry, while release, break and view-details are placed in
        // the Locking submenu added right after it.
        GetLockAction getLock = new GetLockAction(context, this, actionsSupport);
        actions.add(getLock);
        allActions.add(getLock);
        actionList.add(getLock);
        ActionMenu lockingMenu = new ActionMenu(messages.getString("Locking"));
        actionList.add(lockingMenu);
        ReleaseLockAction releaseLock = new ReleaseLockAction(context, this, actionsSupport);
        actions.add(releaseLock);
        allActions.add(releaseLock);
        lockingMenu.add(releaseLock);
        BreakLockAction breakLock = new BreakLockAction(context, this, actionsSupport);
        actions.add(breakLock);
        allActions.add(breakLock);
        lockingMenu.add(breakLock);
        ViewLockDetailsAction viewLockDetails = new ViewLockDetailsAction(context, this, actionsSupport);
        actions.add(viewLockDetails);
        allActions.add(viewLockDetails);
        lockingMenu.add(viewLockDetails);
        
        //Details actions
        actionList = actionGroups.get(ActionGroup.DETAILS_ACTIONS);       
        // Only properties and finder-info are put in the details group; the detail actions after
        // them go only into the popup list and allActions.
        PropertiesAction properties = new PropertiesAction(context, this, actionsSupport);
        actions.add(properties);
        allActions.add(properties);
        actionList.add(properties);
        FinderInfoAction finderInfo = new FinderInfoAction(context, this, actionsSupport);
        actions.add(finderInfo);
        allActions.add(finderInfo);
        actionList.add(finderInfo);
        InfoAction info = new InfoAction(context, this, actionsSupport);
        actions.add(info);
        allActions.add(info);
        SafeFileStatusAction safeFileStatus = new SafeFileStatusAction(context, this, actionsSupport);
        actions.add(safeFileStatus);
        allActions.add(safeFileStatus);
        ExplorerPropertiesAction explorerProp = new ExplorerPropertiesAction(context, this, actionsSupport);
        actions.add(explorerProp);
        allActions.add(explorerProp);
        ExplorerCommandAction explorerCmd = new ExplorerCommandAction(context, this, actionsSupport);
        actions.add(explorerCmd);
        allActions.add(explorerCmd);
        LockedResourcesAction lockedResources = new LockedResourcesAction(context, this, actionsSupport);
        actions.add(lockedResources);
        allActions.add(lockedResources);
        
        // Working copy actions
        WorkingCopyCleanupAction cleanupAction = new WorkingCopyCleanupAction(context, this, actionsSupport,
        		"Working_copy");
        // The two working-copy actions are created with the same "Working_copy" argument and are
        // placed only in the popup list, not in allActions or in any group.
        actions.add(cleanupAction);
        WorkingCopyRefreshAction refreshAction = new WorkingCopyRefreshAction(context, this, actionsSupport,
        		"Working_copy");
        actions.add(refreshAction);
                
        // Copies the collected actions into the base-class popup list in one step, after every
        // group has been filled.
        popupActions.addAll(actions);
    }
 
    /**
     * Refreshes the actions and updates the popup menu from the action groups.
     */
    @Override
    protected void updateActionStates() {
    	// The actions are refreshed before the menu is rebuilt, so the menu is built from current
    	// enabled states; reversing the order would show the states from the previous update.
    	refreshActions();
    	// The popup menu is rebuilt from actionGroups each time, so only actions placed in a group
    	// or in a group's submenu show up in it.
    	ActionGroupMenus.populateMenu(popupMenu, actionGroups);
    }

	/**
	 * Get the actions
	 * @return The list of actions.
	 */
	List<SVNAction> getActions() {
		// Returns the live internal list, not a copy, so a caller that changes it changes this
		// table's action list.
		return allActions;
	}

	/**
	 * Adds nothing to the given context menu; the table's own entries come from the popup menu
	 * built in updateActionStates.
	 */
	@Override
	public void addContextMenuItems(ContextMenu contextMenu) {
		// Nothing by default.
	}

	/**
	 * Returns the constant 0 for every call.
	 */
	@Override
	public int getMenuIndex() {
		return 0;
	}
	
	/**
	 * Extends the SVN cell renderer only to make the label opaque when stripes are on, so the row
	 * background set by the base renderer is actually painted.
	 */
	private static final class CellRenderer extends SVNTreeCellRenderer {
		/**
		 * Used to draw stripes.
		 */
		private final boolean drawStripes;
		
		/**
		 * Create a new cell renderer.
		 * 
		 * @param drawStripes Draw stripes?
		 */
		private CellRenderer(boolean drawStripes) {
			// The base renderer is built first, and the stripe flag is stored afterwards, before
			// any painting can read it.
			super(true);
			this.drawStripes = drawStripes;
			//Prevent background change when display tree is not in focus
			setActiveInactiveSelectionEnabled(false);
		}
		
		/**
		 * Returns the rendered component.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus) {
			
			// The cast relies on the base renderer always returning a JLabel.
			JLabel rendererComponent = (JLabel) super.getTreeCellRendererComponent(
		            tree, value, sel, expanded, leaf, row, hasFocus);
		    
		    // The label is made opaque only for a real row index (0 or more) with stripes enabled;
		    // otherwise it keeps whatever opacity the base renderer gave it.
		    if(row > -1 && drawStripes){
		    	rendererComponent.setOpaque(true);
		    }
			
		    // The same component instance the base renderer returned is handed back, so JTree's
		    // usual renderer reuse is unchanged.
		    return rendererComponent;
		}

	}
	
	/**
	 * Action groups.
	 * These groups are related to a specific task that the user might do.
	 *
	 */
	private enum ActionGroup {
		/**
		 * The actions triggered upon opening a file.
		 */
		DEFAULT_OPEN_ACTIONS, 
		/**
		 * Tree navigation actions.
		 */
		TREE_ACTIONS,
		/**
		 * The main actions for resources.
		 */
		BASIC_ACTIONS,
		/**
		 * Actions related to handling conflicts.
		 */ 
		CONFLICT_ACTIONS,
		/**
		 * Compare / replace actions.
		 */
		COMPARE_REPLACE_ACTIONS,
		/**
		 * History and content actions.
		 */
		HISTORY_ACTIONS,
		/**
		 * Management actions
		 */
		MANAGEMENT_ACTIONS, 
		/**
		 * Actions for creating new resources.
		 */
		NEW_ACTIONS, 
		/**
		 * Lock management actions.
		 */
		LOCK_ACTIONS, 
		/**
		 * Details actions.
		 */
		DETAILS_ACTIONS
	}
	
}
