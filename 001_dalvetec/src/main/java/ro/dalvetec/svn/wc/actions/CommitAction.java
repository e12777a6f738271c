package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreeNode;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.commit.CommitState;
import ro.dalvetec.svn.trees.treetable.SyncTreeTable;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.WorkingCopyUtil;
import ro.dalvetec.svn.wc.status.FileStatus;
import ro.dalvetec.ui.Icons;

/**
 * Commits the changes of the selected items (of the whole working copy when nothing is selected)
 * to the repository, with the message the user writes.
 */
public class CommitAction extends AbstractCommitAction {

  /**
   * Constructor.
   *
   * @param svnContext The SVN client.
   * @param component The working copy view.
   * @param treeKind The kind of the view.
   */
  public CommitAction(SVNContext svnContext, JComponent component, int treeKind) {
    super(Messages.getString("Commit") + "...", null, Icons.getIcon("/images/SVNCommit16.png"), svnContext,
        component, treeKind, "Commit", "Working_copy");
  }

  @Override
  public SvnActionId createModel() {
    return SvnActionId.ACTION_WC_COMMIT_ID;
  }

  /**
   * @return The selected nodes, or the root of the view when nothing is selected.
   */
  private SyncTreeNode[] getCommitNodes() {
    SyncTreeNode[] nodes = collectSelectedNodes(true);
    if (nodes.length == 0 && treeComponent instanceof SyncTreeTable) {
      Object root = ((SyncTreeTable) treeComponent).getTreeTableModel().getRoot();
      if (root instanceof SyncTreeNode) {
        nodes = new SyncTreeNode[] {(SyncTreeNode) root};
      }
    }
    return nodes;
  }

  @Override
  public void updateEnabled() {
    setEnabled(!actionsDisabled && getCommitNodes().length > 0);
  }

  /**
   * @param nodes The items to commit.
   * @return Whether they hold changes to commit, or why they cannot be committed.
   */
  static CommitState checkCommittable(SyncTreeNode[] nodes) {
    boolean changes = false;
    for (SyncTreeNode node : nodes) {
      for (Enumeration<TreeNode> e = node.depthFirstEnumeration(); e.hasMoreElements();) {
        SyncTreeNode item = (SyncTreeNode) e.nextElement();
        FileStatus status = item.getStatus().getLocalFileStatus();
        if (status == FileStatus.STATUS_CONFLICTED || status == FileStatus.STATUS_OBSTRUCTED
            || status == FileStatus.STATUS_NAME_CONFLICT) {
          return new CommitState(false, Messages.getString("Resolve_conflicts_before_commit") + ": "
              + item.getFile().getName(), false);
        }
        FileStatus properties = item.getStatus().getLocalPropertiesStatus();
        changes |= status == FileStatus.STATUS_MODIFIED || status == FileStatus.STATUS_ADDED
            || status == FileStatus.STATUS_DELETED || status == FileStatus.STATUS_REPLACED
            || properties == FileStatus.STATUS_MODIFIED;
      }
    }
    return new CommitState(false, null, changes);
  }

  @Override
  protected void onActionPerformed(ActionEvent e) {
    updateEnabled();
    if (!isEnabled() || WorkingCopyUtil.isBusy(svnContext.getOperations())) {
      return;
    }
    SyncTreeNode[] nodes = getCommitNodes();
    String title = Messages.getString("Commit");
    if (!validateCommittable(checkCommittable(nodes), title)) {
      return;
    }
    JTextArea message = new JTextArea(6, 50);
    message.setLineWrap(true);
    int answer = JOptionPane.showConfirmDialog(svnContext.getParentWindow(), new JScrollPane(message),
        title + " - " + Messages.getString("Commit_message"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (answer == JOptionPane.OK_OPTION) {
      List<File> files = new ArrayList<>();
      for (SyncTreeNode node : nodes) {
        files.add(node.getFile());
      }
      svnContext.getOperations().commit(files.toArray(new File[0]), message.getText(), null);
    }
  }
}
