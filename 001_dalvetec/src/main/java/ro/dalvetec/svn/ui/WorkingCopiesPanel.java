package ro.dalvetec.svn.ui;

import java.awt.BorderLayout;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatus;

import ro.dalvetec.svn.action.SvnErrorHandler;
import ro.dalvetec.svn.trees.wc.SyncTreeNode;
import ro.dalvetec.svn.wc.status.VCItemStatus;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * The working copy view of the SVN client: the items of a working copy with their status.
 */
public class WorkingCopiesPanel extends JPanel implements HelpPageProvider {

  /** The tree of the items. */
  private final JTree tree = new JTree(new DefaultTreeModel(null));
  /** The root of the working copy shown. */
  private final JLabel location = new JLabel();
  /** The root folder shown, null when none. */
  private File workingCopy;

  /**
   * Constructor.
   */
  public WorkingCopiesPanel() {
    super(new BorderLayout());
    JButton refresh = new JButton("Refresh");
    refresh.addActionListener(e -> refresh());
    JPanel top = new JPanel(new BorderLayout());
    top.add(location, BorderLayout.CENTER);
    top.add(refresh, BorderLayout.EAST);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  /**
   * Shows a working copy.
   *
   * @param root The root folder of the working copy, null to show none.
   */
  public void setWorkingCopy(File root) {
    this.workingCopy = root;
    refresh();
  }

  /**
   * @return The root folder shown, null when none.
   */
  public File getWorkingCopy() {
    return workingCopy;
  }

  /**
   * Reads the status of the working copy again.
   */
  public void refresh() {
    location.setText(workingCopy != null ? workingCopy.getAbsolutePath() : "");
    tree.setModel(new DefaultTreeModel(workingCopy != null ? buildTree(workingCopy) : null));
  }

  /**
   * @return The nodes of the working copy items, the root first, or null when it cannot be read.
   */
  private static SyncTreeNode buildTree(File root) {
    Map<File, SyncTreeNode> nodes = new HashMap<>();
    SVNClientManager manager = SVNClientManager.newInstance();
    try {
      manager.getStatusClient().doStatus(root, SVNRevision.WORKING, SVNDepth.INFINITY, false, true,
          false, false, (SVNStatus status) -> nodes.put(status.getFile().getAbsoluteFile(),
              new SyncTreeNode(new VCItemStatus(status))), null);
    } catch (SVNException e) {
      SvnErrorHandler.handle(e);
      return null;
    } finally {
      manager.dispose();
    }
    SyncTreeNode rootNode = nodes.get(root.getAbsoluteFile());
    for (Map.Entry<File, SyncTreeNode> entry : nodes.entrySet()) {
      SyncTreeNode parent = nodes.get(entry.getKey().getParentFile());
      if (entry.getValue() != rootNode && parent != null && parent.getAllowsChildren()) {
        parent.add(entry.getValue());
      }
    }
    return rootNode;
  }

  @Override
  public String getHelpPageID() {
    return "svn-working-copies";
  }
}
