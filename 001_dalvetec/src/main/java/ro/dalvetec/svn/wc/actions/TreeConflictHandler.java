package ro.dalvetec.svn.wc.actions;

import javax.swing.JOptionPane;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNConflictChoice;
import org.tmatesoft.svn.core.wc.SVNTreeConflictDescription;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;

/**
 * Shows a tree conflict and marks it as resolved when the user chooses so.
 */
public class TreeConflictHandler {

  /**
   * The handler.
   */
  private static TreeConflictHandler instance;

  /**
   * Constructor.
   */
  private TreeConflictHandler() {
  }

  /**
   * @return The handler.
   */
  public static TreeConflictHandler getInstance() {
    if (instance == null) {
      instance = new TreeConflictHandler();
    }
    return instance;
  }

  /**
   * Describes the tree conflict of a node and resolves it on confirmation.
   *
   * @param context The SVN client.
   * @param node The conflicted node.
   * @throws SVNException When the conflict cannot be resolved.
   */
  public void editTreeConflict(SVNContext context, SyncTreeNode node) throws SVNException {
    SVNTreeConflictDescription conflict = node.getStatus().getTreeConflictDescription();
    if (conflict == null) {
      return;
    }
    String text = node.getFile().getName() + ": local " + conflict.getConflictReason()
        + ", incoming " + conflict.getConflictAction() + " upon " + conflict.getOperation()
        + ".\n" + Messages.getString("Mark_as_resolved") + "?";
    int answer = JOptionPane.showConfirmDialog(context.getParentWindow(), text, "Tree conflict",
        JOptionPane.YES_NO_OPTION);
    if (answer == JOptionPane.YES_OPTION) {
      context.getOperations().getClientManager().getWCClient().doResolve(node.getFile(), SVNDepth.EMPTY,
          SVNConflictChoice.MERGED);
      context.getWorkingCopyTree().refreshWorkingCopy();
    }
  }
}
