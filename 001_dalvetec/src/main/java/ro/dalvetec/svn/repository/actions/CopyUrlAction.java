/*
 * Copies the URL of the single selected repository node to the clipboard as a display string. It
 * is enabled only when exactly one node below the tree root is selected, and URL lookup failures
 * are shown through the view manager.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

import ro.dalvetec.exml.editor.ClipboardSupport;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.RepositoryNode;
import ro.dalvetec.svn.support.ActionId;
import ro.dalvetec.svn.util.UrlUtil;

public class CopyUrlAction extends RepositoryAction {

	public CopyUrlAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages.getString("Copy_url_location"),
				svnContext, parent, rootGroup, "Copy_url_location", "File");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_COPY_URL_ID;
	}

	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {
			TreePath treePaths[] = getSelectedPaths();
			enable = treePaths != null
					&& treePaths.length == 1
					&& treePaths[0] != null
					&& treePaths[0].getPathCount() > 1;
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		// Re-checks the selection first, so the first selected path read below exists and has
		// passed the checks in updateEnabledState.
		updateEnabledState();
		if (isEnabled()) {
			RepositoryNode treeNode = (RepositoryNode) getSelectedPaths()[0]
					.getLastPathComponent();
			try {
				SVNURL location = treeNode.getURL();

				ClipboardSupport.setContents(new StringSelection(
						UrlUtil.toDisplayString(location, true)), null);
			} catch (SVNException ex) {
				context.getViewManager().showError(ex.getMessage());
			}
		}
	}
}
