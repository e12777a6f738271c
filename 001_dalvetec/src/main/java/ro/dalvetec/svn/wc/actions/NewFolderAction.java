package ro.dalvetec.svn.wc.actions;

import java.io.File;

import javax.swing.JComponent;

import ro.dalvetec.exml.IconFactory;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.operation.OperationListener;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Action used to create a new folder in the selected folder.
 */
public class NewFolderAction extends AbstractNewItemAction {

	/**
	 * Constructor.
	 * @param svnContext Context.
	 * @param component The tree component.
	 * @param treeKind The tree kind.
	 */
	public NewFolderAction(SVNContext svnContext, JComponent component, int treeKind) {
		// The label ends in "..." because the action asks for a folder name first.
		super(
			Messages.getString("New_folder") + "...", null, //$NON-NLS-1$ //$NON-NLS-2$
			IconFactory.getFolderIcon(false), svnContext,
			component, treeKind, "New_folder"); //$NON-NLS-1$
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#createModel()
	 */
	@Override
	public SvnActionId createModel() {
		return SvnActionId.ACTION_WC_NEW_FOLDER_ID;
	}
	
	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractNewItemAction#promptName()
	 */
	@Override
	String promptName() {
		// Returns null when the user cancels the input dialog. The caller then does nothing.
		return ErrorDisplay.showInputDialog(Messages.getString("Folder_name") + ":", Messages.getString("New_folder"), -1); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractNewItemAction#runOperation(java.io.File, boolean, ro.dalvetec.svn.callbacks.OperationListener)
	 */
	@Override
	void runOperation(File target, boolean promptConfirm, OperationListener listener) {
		// promptConfirm is true only when the parent folder is neither unversioned nor ignored.
		svnContext.getOperations().createFolder(target, true, promptConfirm, listener);
	}

	/**
	 * Create a folder without invoking any dialogs.
	 * 
	 * @param fileName The folder name.
	 */
	public void createFolder(String fileName) {
		// No input dialog is shown, and the name is used exactly as given, without trimming or an
		// empty check.
		createInSelectedNode(fileName);
	}
}
