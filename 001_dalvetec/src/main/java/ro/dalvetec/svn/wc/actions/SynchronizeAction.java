/*
 * Synchronizes the selected working copy items with the repository, or the tree root when nothing
 * is selected. updateEnabled and onActionPerformed both fall back to the root in the same way, so
 * the action stays enabled on an empty selection whenever the tree table model has a root. Before
 * it starts the synchronize operation, onActionPerformed may switch the working copy view to the
 * modified mode. That choice depends on the switchToModifiedMode field and on a stored option,
 * which the user can answer once and have remembered.
 */
package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.trees.treetable.SyncTreeTable;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.QuestionDialog;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Synchronize (like refresh) local working copy with the repository.
 */
public class SynchronizeAction extends AbstractSvnAction {
	/**
	 * When true, onActionPerformed may switch the view to the modified mode; the three-argument
	 * constructor leaves it false.
	 */
	final boolean switchToModifiedMode;
	
	/**
	 * Constructor.
	 * 
	 * @param svnContext Context.
	 * @param component The tree component.
	 * @param treeKind The tree kind.
	 */
	public SynchronizeAction(SVNContext svnContext, JComponent component, int treeKind) {
		super(
			Messages.getString("Synchronize"), //$NON-NLS-1$
			null,
			Icons.getIcon("/images/SVNSynchronize16.png"),//$NON-NLS-1$
			svnContext, component, treeKind,
			"Synchronize", "Working_copy", true); //$NON-NLS-1$
		this.switchToModifiedMode = false;
	}

	/**
	 * Constructor.
	 * 
	 * @param svnContext Context.
	 * @param component The tree component.
	 * @param treeKind The tree kind.
	 */
	public SynchronizeAction(SVNContext svnContext, JComponent component, int treeKind, boolean switchToModifiedMode) {
		super(
			Messages.getString("Synchronize"), //$NON-NLS-1$
			null,
			Icons.getIcon("/images/SVNSynchronize16.png"),//$NON-NLS-1$
			svnContext, component, treeKind,
			"Synchronize", "Working_copy", switchToModifiedMode); //$NON-NLS-1$
		this.switchToModifiedMode = true;
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#createModel()
	 */
	@Override
	public SvnActionId createModel() {
		return SvnActionId.ACTION_WC_SYNCHRONIZE_ID;
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#updateEnabled()
	 */
	@Override
	public void updateEnabled() {
		boolean enableAction = !actionsDisabled;
		if (enableAction) {
			SyncTreeNode[] selectedNodes = collectSelectedNodes(true);
			enableAction =  selectedNodes != null && selectedNodes.length > 0;
			// An empty selection still enables the action when the tree table model has a root
			// node; treeComponent must be a SyncTreeTable here, or the cast fails.
			if(enableAction == false) {
				// Nothing selected. Synchronize by default the root node.
				SyncTreeNode rootNode = (SyncTreeNode)((SyncTreeTable)treeComponent).getTreeTableModel().getRoot();
				if (rootNode != null) {
					selectedNodes = new SyncTreeNode[] {rootNode};
					enableAction = true;
				}
			}
		}
		setEnabled(enableAction);
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#onActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void onActionPerformed(ActionEvent e) {
		// Enablement is checked again because the selection may have changed since the last
		// update.
		updateEnabled();
		if (isEnabled()) {
			ArrayList updateTargets = null;;
			SyncTreeNode[] selectedNodes = collectSelectedNodes(true);
			if (selectedNodes != null && selectedNodes.length > 0) {
				updateTargets = new ArrayList(selectedNodes.length);
				for (int i = 0; i < selectedNodes.length; i++) {
					// Null entries are skipped, so updateTargets can be empty even when nodes were
					// selected.
					if(selectedNodes[i] != null) {
						updateTargets.add(selectedNodes[i].getFile());
					}
				}
			} else {
				// Nothing selected. Synchronize by default the root node.
				SyncTreeNode rootNode = (SyncTreeNode)((SyncTreeTable)treeComponent).getTreeTableModel().getRoot();
				if (rootNode != null) {
					updateTargets = new ArrayList(1);
					updateTargets.add(rootNode.getFile());
				}
			}

			// Synchronize selected folders
			if (updateTargets != null) {
				boolean switchToModifiedMode = false;
				if(this.switchToModifiedMode) {
					// The prompt and the stored option apply only in the All_files view mode; in
					// any other mode the local flag stays false.
					if(svnContext.getWorkingCopyView().getViewMode() == "All_files"){
						// An option of 2 means ask every time; any other value switches only when
						// it equals 0. JOptionPane.YES_OPTION is 0 and NO_OPTION is 1, so a stored
						// yes makes later syncs switch and a stored no keeps them from switching.
						int option = Options.getInstance().getIntegerProperty("switch.to.modified.on.sync"); //$NON-NLS-1$;
						if(option == 2){
							//always ask
							QuestionDialog questionDialog = new QuestionDialog(
									Messages.getString("Ask_switch_to_modified_mode"), false, //$NON-NLS-1$
									Messages.getString("Never_ask_me_again")); //$NON-NLS-1$
		
							int res = ErrorDisplay.showQuestionDialog(questionDialog, JOptionPane.YES_NO_OPTION);
							// The answer is saved only when the never-ask box is ticked; closing
							// the dialog without yes or no saves 2, so the question is asked again
							// next time.
							if(questionDialog.isCheckboxSelected()){
								//store the answer, or keep asking when the dialog was closed otherwise
								if(res == JOptionPane.YES_OPTION || res == JOptionPane.NO_OPTION){
									Options.getInstance().setIntegerProperty("switch.to.modified.on.sync", res); //$NON-NLS-1$
								} else{
									Options.getInstance().setIntegerProperty("switch.to.modified.on.sync", 2); //$NON-NLS-1$
								}
							}
							switchToModifiedMode = (res == JOptionPane.YES_OPTION);
						} else {
							switchToModifiedMode = (option == 0);
						}
					}
				}
				// The Working_copy view mode is set every time, to null when not switching, before
				// the synchronize operation starts.
				svnContext.getViewModeManager().setViewMode("Working_copy", switchToModifiedMode ? "Modified" : null); //$NON-NLS-1$ //$NON-NLS-2$
				svnContext.getOperations().synchronize(
						(File[])updateTargets.toArray(new File[updateTargets.size()]),
						null,
						true);
			}
		}
	}
}
