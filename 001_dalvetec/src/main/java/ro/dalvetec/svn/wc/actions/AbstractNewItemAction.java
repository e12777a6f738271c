package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.operation.ConfirmCallback;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.svn.trees.wc.ISVNTree;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.ui.application.ErrorDisplay;

/**Abstract action that works only when one folder is selected.
 *Checks that the folder is not deleted, conflicted or missing and
 *can create a new item of some sort in it (subclass should override the {@link #promptName()} and
 *{@link #runOperation(File, boolean, OperationListener)} methods)
 */
abstract class AbstractNewItemAction extends AbstractSvnAction {
	/**
	 * Constructor.
	 * 
	 * @param name The action name.
	 * @param smallIcon The small icon.
	 * @param largeIcon The large icon.
	 * @param svnContext Context.
	 * @param component The tree component.
	 * @param treeKind The tree kind.
	 * @param helpKey Help key for the action.
	 */
	public AbstractNewItemAction(
			String name,
			Icon smallIcon,
			Icon largeIcon,
			SVNContext svnContext,
			JComponent component,
			int treeKind,
			String helpKey) {
		// "File" is passed as the help book to the superclass for every new item action.
		super(name, smallIcon, largeIcon, svnContext,
				component, treeKind, helpKey, "File"); //$NON-NLS-1$
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#updateEnabled()
	 */
	@Override
	public void updateEnabled() {
		//Enables the action if there is only one node selected, it is an existing directory,
		//its status is not none, conflicted, deleted, missing, name conflicted or
		//obstructed and it has no tree conflict
		boolean enableAction = !actionsDisabled;
		if(enableAction){
			SyncTreeNode[] selectedNodes = getSelectedNodes();
			enableAction = selectedNodes != null && selectedNodes.length == 1 && selectedNodes[0] != null;
			if (enableAction) {
				FileStatus localFileStatus = selectedNodes[0].getStatus().getLocalFileStatus();
				// The node status must report a directory, and the folder must also be a directory
				// on disk right now.
				enableAction = selectedNodes[0].getStatus().isDirectory() &&
								localFileStatus != FileStatus.STATUS_NONE &&
								localFileStatus != FileStatus.STATUS_CONFLICTED &&
								localFileStatus != FileStatus.STATUS_DELETED &&
								localFileStatus != FileStatus.STATUS_MISSING &&
								localFileStatus != FileStatus.STATUS_NAME_CONFLICT &&
								localFileStatus != FileStatus.STATUS_OBSTRUCTED &&
								selectedNodes[0].getStatus().getTreeConflictDescription() == null &&
								selectedNodes[0].getFile().isDirectory();
							
			}
		}
		setEnabled(enableAction);
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#onActionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected void onActionPerformed(ActionEvent e){
		updateEnabled();
		if(isEnabled()){
			// A null name means the user cancelled, and nothing happens. A name made only of
			// whitespace is rejected with an error.
			String itemName = promptName();

			if(itemName!= null){
				// Leading and trailing spaces are trimmed before the item is created.
				itemName = itemName.trim();
				if(itemName.length() > 0){
					createInSelectedNode(itemName);
				}
				else {
					ErrorDisplay.showErrorMessage(Messages.getString("Empty_name_not_allowed"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				}
			}
		}
	}

	/**Get the name of the new item given by the user
	 *@return the user provided name or null if the user canceled the operation
	 */
	abstract String promptName();
	/**Create the item with the given name inside the selected node in the tree
	 */
	final void createInSelectedNode(String fileName){
		// Callers must make sure exactly one node is selected. Callers that bypass
		// onActionPerformed also skip the trimming and the empty-name check.
		SyncTreeNode selectedNode = getSelectedNodes()[0];// exactly one node is selected when the action is enabled
		if(selectedNode != null){
			// The new item is always created as a direct child of the selected folder.
			final File newFile = new File(selectedNode.getFile(), fileName);

			//the selected folder is considered versioned if it is neither unversioned nor ignored
			runOperation( newFile ,selectedNode.getStatus().getLocalFileStatus() != FileStatus.STATUS_UNVERSIONED &&
					selectedNode.getStatus().getLocalFileStatus() != FileStatus.STATUS_IGNORED, new ConfirmCallback(){
				@Override
				public boolean confirmed(String commiterName, int type, boolean isVersioned) {
					// The new file is selected in the tree only when the callback type is 0. The
					// callback returns true in every case.
					if(type == 0){
						AbstractNewItemAction.this.svnContext.getOperations().selectFiles((ISVNTree) AbstractNewItemAction.this.treeComponent,
								new File[] {newFile}, true);
					}
					return true;
				}
			});
		}
	}

	/**This method runs the SVN command specific to the action type.
	 *@param target the target to be created
	 *@param promptConfirm <code>true</code> when the parent folder is versioned
	 *@param listener the operation listener
	 */
	abstract void runOperation(File target,boolean promptConfirm, OperationListener listener);
}
