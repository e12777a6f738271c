package ro.dalvetec.svn.wc.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.trees.wc.ISVNTree;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * Base of the actions of the working copy views: they work on the nodes selected in the view.
 */
public abstract class AbstractSvnAction extends ro.dalvetec.svn.action.AbstractSvnAction {

  /**
   * The SVN client.
   */
  protected final SVNContext svnContext;

  /**
   * The working copy view.
   */
  protected final JComponent treeComponent;

  /**
   * The kind of the view.
   */
  protected final int treeKind;

  /**
   * True while the actions are disabled, during an operation.
   */
  protected boolean actionsDisabled;

  /**
   * Constructor of an action that is not registered globally.
   *
   * @param name The name.
   * @param smallIcon The menu icon, may be null.
   * @param largeIcon The toolbar icon, may be null.
   * @param svnContext The SVN client.
   * @param treeComponent The working copy view.
   * @param treeKind The kind of the view.
   */
  protected AbstractSvnAction(String name, Icon smallIcon, Icon largeIcon, SVNContext svnContext,
      JComponent treeComponent, int treeKind) {
    this(name, smallIcon, largeIcon, svnContext, treeComponent, treeKind, null, null);
  }

  /**
   * Constructor.
   *
   * @param name The name.
   * @param smallIcon The menu icon, may be null.
   * @param largeIcon The toolbar icon, may be null.
   * @param svnContext The SVN client.
   * @param treeComponent The working copy view.
   * @param treeKind The kind of the view.
   * @param actionId The identifier registered for the action.
   * @param clientName The client of the action.
   */
  protected AbstractSvnAction(String name, Icon smallIcon, Icon largeIcon, SVNContext svnContext,
      JComponent treeComponent, int treeKind, String actionId, String clientName) {
    this(name, smallIcon, largeIcon, svnContext, treeComponent, treeKind, actionId, clientName, true);
  }

  /**
   * Constructor.
   *
   * @param registerAction True to register the action globally.
   */
  protected AbstractSvnAction(String name, Icon smallIcon, Icon largeIcon, SVNContext svnContext,
      JComponent treeComponent, int treeKind, String actionId, String clientName, boolean registerAction) {
    super(name, smallIcon, largeIcon, svnContext, treeComponent, treeKind, actionId, clientName, registerAction);
    this.svnContext = svnContext;
    this.treeComponent = treeComponent;
    this.treeKind = treeKind;
  }

  /**
   * Enables the action for the current selection.
   */
  public abstract void updateEnabled();

  @Override
  public void runAction() {
    actionsDisabled = running;
    updateEnabled();
  }

  /**
   * Runs the action; by default through onActionPerformed.
   *
   * @param e The event, may be null.
   */
  @Override
  protected void performAction(ActionEvent e) {
    onActionPerformed(e);
  }

  /**
   * The work of the action, for the subclasses that do not override performAction.
   *
   * @param e The event, may be null.
   */
  protected void onActionPerformed(ActionEvent e) {
    // The subclasses that override performAction do their work there.
  }

  /**
   * Tells the user that the selection holds items no Subversion operation applies to.
   */
  protected void notifyUnsupportedSelection() {
    ErrorDisplay.showMessage(Messages.getString("Unsupported_selection"), JOptionPane.ERROR_MESSAGE);
  }

  /**
   * @param file A working copy item.
   * @return Its Subversion information.
   * @throws SVNException When the item is not in a working copy.
   */
  protected SVNInfo getInfo(File file) throws SVNException {
    return svnContext.getOperations().getClientManager().getWCClient().doInfo(file, SVNRevision.UNDEFINED);
  }

  /**
   * @return The nodes selected in the view, an empty array when none.
   */
  protected SyncTreeNode[] getSelectedNodes() {
    return treeComponent instanceof ISVNTree ? ((ISVNTree) treeComponent).getSelectedNodes() : new SyncTreeNode[0];
  }

  /**
   * @param topLevelOnly True to leave out the nodes whose ancestor is selected too.
   * @return The selected nodes.
   */
  protected SyncTreeNode[] collectSelectedNodes(boolean topLevelOnly) {
    SyncTreeNode[] selected = getSelectedNodes();
    if (!topLevelOnly) {
      return selected;
    }
    List<SyncTreeNode> result = new ArrayList<>();
    for (SyncTreeNode node : selected) {
      boolean covered = false;
      for (SyncTreeNode other : selected) {
        if (other != node && node.isNodeAncestor(other)) {
          covered = true;
          break;
        }
      }
      if (!covered) {
        result.add(node);
      }
    }
    return result.toArray(new SyncTreeNode[0]);
  }
}
