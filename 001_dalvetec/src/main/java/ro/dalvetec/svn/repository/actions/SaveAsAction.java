/*
 * Saves repository files to local disk. One selected file goes to a file the user picks; several
 * go into a chosen folder after an overwrite check. updateEnabledState accepts only files below
 * the repository roots that share one repository root, and switches the label between
 * "File_Save_As" and "Save_to". performAction calls the SVN manager's saveFile or saveFiles with a
 * peg taken from the browsing revision. setTargetFile presets the destination and skips both
 * choosers.
 */
package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.RepositoryNode;
import ro.dalvetec.svn.repository.RepositoryRootPO;
import ro.dalvetec.svn.support.ActionId;
import ro.dalvetec.svn.action.SvnErrorHandler;
import ro.dalvetec.svn.ui.dialogs.OverwriteFilesDialog;
import ro.dalvetec.svn.util.SvnFileUtil;
import ro.dalvetec.ui.FolderChooser;

public class SaveAsAction extends RepositoryAction {

	private static final Logger log = LoggerFactory.getLogger(SaveAsAction.class.getName());

	/**
	 * Destination preset by setTargetFile. It is the output file for one selection and the output
	 * folder for several. It stays in effect until it is set again; null brings the choosers back.
	 */
	private File targetFile  = null;

	public SaveAsAction(SVNContext svnContext, JComponent parent,
			int rootGroup) {
		super(messages.getString("File_Save_As") + "...",
				svnContext, parent, rootGroup, "File_Save_As", "File");
	}

	@Override
	public ActionId getActionId() {
		return ActionId.ACTION_REPOSITORY_SAVE_AS_ID;
	}

	@Override
	public void updateEnabledState() {
		boolean enable = !busy;
		if (enable) {
			TreePath treePaths[] = getSelectedPaths();
			enable = treePaths != null && treePaths.length > 0;
			if (enable) {
				RepositoryRootPO repositoryRootPO = null;
				// Stops at the first node that is a directory, sits at path count 2 or less, or
				// belongs to another repository root. Roots are compared by reference, not by
				// equals.
				for (int i = 0; i < treePaths.length && enable; i++) {
					RepositoryNode treeNode = (RepositoryNode) treePaths[i]
							.getLastPathComponent();
					if (treePaths[i].getPathCount() <= 2
							|| treeNode.getEntry().isDirectory()) {
						enable = false;
						break;
					}
					if (repositoryRootPO == null) {
						repositoryRootPO = treeNode.getRepositoryRoot();
					} else if (repositoryRootPO != treeNode.getRepositoryRoot()) {
						enable = false;
						break;
					}
				}
			}
			// The label changes only when the action is not busy; "Save_to" appears only for an
			// enabled selection of more than one node.
			setName(messages.getString(enable && treePaths.length > 1 ? "Save_to"
					: "File_Save_As")
					+ "...");
		}
		setEnabled(enable);
	}

	@Override
	protected void performAction(ActionEvent actionEvent) {
		updateEnabledState();

		if (isEnabled()) {
			TreePath treePaths[] = getSelectedPaths();
			if (treePaths != null && treePaths.length > 0) {
				if (treePaths.length == 1) {
					if (treePaths[0] != null
							&& treePaths[0].getLastPathComponent() != null
							&& !((RepositoryNode) treePaths[0]
									.getLastPathComponent()).getEntry()
									.isDirectory()) {
						RepositoryNode treeNode = (RepositoryNode) treePaths[0]
								.getLastPathComponent();
						try {
							SVNURL url = treeNode.getURL();
							// Without a preset target, the chooser is offered the entry's name; a
							// null result saves nothing.
							File targetFile = this.targetFile != null ? this.targetFile : SvnFileUtil
									.chooseSaveFile(treeNode.getEntry().getName());
							if (targetFile != null) {
								SVNRevision pegRevision = SVNRevision.HEAD;
								if (treeNode.getBrowsingRevision() != -1L) {
									pegRevision = SVNRevision.create(treeNode
											.getBrowsingRevision());
								}
								context.getSvnManager().saveFile(url,
										pegRevision, targetFile, true);
							}
						} catch (SVNException ex) {
							SvnErrorHandler.handle(ex);
						}
					}
				} else {
					// Directories are filtered here even though updateEnabledState has already
					// rejected any selection that contains one.
					List<RepositoryNode> selectedNodes = new ArrayList<RepositoryNode>();
					for (int i = 0; i < treePaths.length; i++) {
						if (treePaths[i] != null
								&& treePaths[i].getLastPathComponent() != null) {
							RepositoryNode treeNode = (RepositoryNode) treePaths[i]
									.getLastPathComponent();
							if (!treeNode.getEntry().isDirectory()) {
								selectedNodes.add(treeNode);
							}
						}
					}
					if (selectedNodes.size() > 1) {
						try {
							// Collecting the URLs in a set merges duplicates, so each URL is
							// passed to saveFiles once.
							Set<SVNURL> urls = new HashSet<SVNURL>(
									selectedNodes.size());
							for (RepositoryNode ni : selectedNodes) {
								urls.add(ni.getURL());
							}
							// Setup a new dialog for save to.
							FolderChooser fc = FolderChooser
									.getInstance();
							fc.setTitle(messages.getString("Save_to"));

							File targetFolder = this.targetFile != null ? this.targetFile
									: fc
											.chooseFolder(true);
							if (targetFolder != null) {
								if (confirmOverwriteFiles(targetFolder,
										selectedNodes)) {

									// All files use the peg from the first node's browsing
									// revision; for example, when that node is browsed at 57,
									// every file is saved at peg 57.
									SVNRevision pegRevision = SVNRevision.HEAD;
									if (selectedNodes.get(0)
											.getBrowsingRevision() != -1L) {
										pegRevision = SVNRevision
												.create(selectedNodes.get(0)
														.getBrowsingRevision());
									}
									context.getSvnManager().saveFiles(
											urls,
											pegRevision, targetFolder, true);
								}
							}
						} catch (SVNException ex) {
							SvnErrorHandler.handle(ex);
						}
					}else{
					    // Reached when fewer than two files remain after filtering, in which case
					    // nothing is saved.
					    if (log.isWarnEnabled()) {
					        log.warn("Should have more items: " + treePaths.length);
					    }
					}
				}
			}
		}
	}

	/**
	 * Returns true when the folder does not exist or when none of the entry names already exist in
	 * it. Otherwise it lists the clashing files in the overwrite dialog and returns whether the
	 * dialog result is 1. For example, saving a.xml and b.xml into a folder that already holds
	 * a.xml lists only a.xml.
	 */
	private boolean confirmOverwriteFiles(File targetFolder,
			List<RepositoryNode> selectedNodes) {
		boolean confirm = true;
		if (targetFolder.exists()) {
			List<File> fileToReplace = new ArrayList<File>();
			for (RepositoryNode ni : selectedNodes) {
				File target = new File(targetFolder, ni.getEntry().getName());
				if (target.exists()) {
					fileToReplace.add(target);
				}
			}
			if (fileToReplace.size() > 0) {
				OverwriteFilesDialog dialog = OverwriteFilesDialog
						.getInstance();
				dialog.showDialog(new HashSet<File>(fileToReplace));
				confirm = dialog.getResult() == 1;
			}
		}
		return confirm;
	}

	public void setTargetFile(File targetFile) {
		this.targetFile = targetFile;
	}
}
