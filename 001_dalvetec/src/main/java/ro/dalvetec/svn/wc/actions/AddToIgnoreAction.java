package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JComponent;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.status.FileStatus;

/**
 * Action used to add files/folders to "svn:ignore" property of parent
 */
public class AddToIgnoreAction extends AbstractSvnAction {

	/**
	 * Constructor.
	 * 
	 * @param svnContext Context.
	 * @param component The working copy tree component.
	 * @param treeKind The tree kind.
	 */
	public AddToIgnoreAction(SVNContext svnContext, JComponent component, int treeKind) {
		super(
			Messages.getString("Add_to_svn_ignore") + "...", null, null,  //$NON-NLS-1$ //$NON-NLS-2$
			svnContext, component, treeKind, "Add_to_svn_ignore", "Working_copy"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Add the selected nodes to ignore with the operation flag set to <code>false</code>.
	 */
	public void addToIgnore() {
		doAddToIgnore(false);
	}

	/**
	 * Add the selected node to ignore.
	 * 
	 * @param delegateOperation Flag forwarded to the property operation.
	 */
	private void doAddToIgnore(boolean delegateOperation) {
		// The selection is checked again because this method can also be called directly through
		// addToIgnore.
		updateEnabled();
		if (isEnabled()) {
			SyncTreeNode[] selectedNodes = collectSelectedNodes(true);
			// Compute the "svn:ignore" property in the most 'useful' form
			StringBuilder ignorePatterns = new StringBuilder();
			for (int i = 0; i < selectedNodes.length; i++) {
				File f = selectedNodes[i].getFile();
				if(ignorePatterns.length() > 0){
					ignorePatterns.append(", "); //$NON-NLS-1$
				}
				String fileExtension = URLUtil.getExtension(f.getName());

				// A file with an extension suggests a wildcard pattern, for example "notes.txt"
				// becomes "*.txt". Otherwise the bare name is used. Duplicate suggestions are not
				// merged.
				if(fileExtension.length() > 0){
					ignorePatterns.append("*.").append(fileExtension); //$NON-NLS-1$
				} else {
					ignorePatterns.append(f.getName());
				}
			}

			IgnorePatternDialog dialog = IgnorePatternDialog.getInstance();
			dialog.showPatternDialog(ignorePatterns.toString());
			if (dialog.getResult() == 1) {
				/*
				 * Since multiple nodes can reside in the same folder, the very
				 * last one could override previous settings for sibbling nodes
				 */
				HashMap foldersMap = new HashMap();
				StringBuilder singleIgnorePattern = new StringBuilder();
				if (dialog.isSinglePattern()) {
					// Will use one ignore pattern for all selected items
					String ignorePattern = dialog.getPatterns();
					// The comma-separated dialog entries are trimmed and joined with newlines, for
					// example "*.txt, tmp" becomes "*.txt\ntmp".
					StringTokenizer tokenizer = new StringTokenizer(ignorePattern, ","); //$NON-NLS-1$
					while(tokenizer.hasMoreTokens()){
						if (singleIgnorePattern.length() > 0) {
							singleIgnorePattern.append("\n"); //$NON-NLS-1$
						}
						singleIgnorePattern.append(tokenizer.nextToken().trim());
					}
				}
				for (int i = 0; i < selectedNodes.length; i++) {
					SyncTreeNode node = selectedNodes[i];
					// This assumes every selected node has a SyncTreeNode parent.
					File folder = ((SyncTreeNode)node.getParent()).getFile();
					// In single-pattern mode, every parent folder gets the same value. Otherwise
					// each folder lists the names of its selected children, one per line, and the
					// dialog text is not used.
					if (dialog.isSinglePattern()) {
						foldersMap.put(folder, singleIgnorePattern.toString());
					} else {
						String ignoreSet = (String)foldersMap.get(folder);
						if (ignoreSet != null) {
							foldersMap.put(
									folder, ignoreSet + "\n" + node.getFile().getName()); //$NON-NLS-1$
						} else {
							foldersMap.put(folder, node.getFile().getName());
						}
					}
				}
				// Build the ignore sets and call the operation
				File[] folders = new File[foldersMap.size()];
				String[] propertyNames = new String[folders.length];
				String[] propertyValues = new String[folders.length];
				// The folders, names and values arrays are filled in parallel, so the same index
				// describes one property change.
				int i = 0;
				for (Iterator iterator = foldersMap.keySet().iterator(); iterator.hasNext();) {
					File folder = (File) iterator.next();
					folders[i] = folder;
					propertyNames[i] = "svn:ignore"; //$NON-NLS-1$
					propertyValues[i] = (String) foldersMap.get(folder);
					i++;
				}
				svnContext.getOperations().setProperties(
						folders, propertyNames, propertyValues, true, delegateOperation);
			}
		}
	}

	@Override
	protected void onActionPerformed(ActionEvent e) {
		doAddToIgnore(true);
	}

	@Override
	public void updateEnabled() {
		boolean enableAction = !actionsDisabled;
		if (enableAction) {
			SyncTreeNode[] selectedNodes = getSelectedNodes();
			enableAction =  selectedNodes != null && selectedNodes.length > 0;
			if (enableAction) {
				// The action is enabled only if every selected node is unversioned. The loop stops
				// at the first node that is not.
				for (int i = 0; enableAction && i < selectedNodes.length; i++) {
					if (selectedNodes[i].getStatus().getLocalFileStatus() != FileStatus.STATUS_UNVERSIONED) {
						enableAction = false;
					}
				}
			}
		}
		setEnabled(enableAction);
	}

	/**
	 * @see ro.dalvetec.svn.wc.actions.AbstractSvnAction#createModel()
	 */
	@Override
	public SvnActionId createModel() {
		return SvnActionId.ACTION_WC_IGNORE_ID;
	}
}
