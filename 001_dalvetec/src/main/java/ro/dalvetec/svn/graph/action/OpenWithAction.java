/*
 * Opens the file at the selected revision-graph node with a program the user picks. The enabled
 * check is inherited. doAction rebuilds the node URL from the repository root and the node path.
 * If SvnUrlUtil.canOpen accepts the URL, it hands the URL and revision to the client.
 */
package ro.dalvetec.svn.graph.action;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.graph.GraphNode;
import ro.dalvetec.svn.graph.GraphSelectionModel;
import ro.dalvetec.svn.graph.IRevisionGraph;
import ro.dalvetec.svn.util.SvnUrlUtil;

/**
 * Opens the selected revision of a file with a chosen program.
 */
public class OpenWithAction extends GraphSelectionAction {
  
  
  public OpenWithAction(SVNContext context, JComponent comp, int group) {
    
    super(messages.getString("Open_with") + "...", context, comp, group);
    
  }
  
  @Override
	public SvnActionId createModel() {
    return SvnActionId.ACTION_REVISION_GRAPH_OPEN_WITH_ID;
  }

  @Override
  protected void doAction(ActionEvent e) {
    runAction();
    if (isEnabled()) {
      // The action's component must implement IRevisionGraph, or this cast fails.
      IRevisionGraph graph = (IRevisionGraph)component;
      GraphSelectionModel selectionModel = graph.getGraphSelectionModel();
      GraphNode node = (GraphNode)graph.getGraphTableModel().getValueAt(selectionModel.getSelectedRow(), selectionModel.getSelectedColumn());
      try {
        SVNURL fileURL = SVNURL.parseURIDecoded(graph.getRepositoryRootURL().toDecodedString())
            .appendPath(node.getPath(), false);
        // If canOpen rejects the URL, nothing is opened and no message is shown.
        if (SvnUrlUtil.canOpen(fileURL)) {
          long x = node.getRevision();
          // A 'D' node is opened one revision earlier, so 57 becomes 56.
          if (node.getAction() == 'D') {
            x--;
          }
          SVNRevision rev = SVNRevision.create(x);
          // Open the revision of the given graph node.
          svnClient.openWith(fileURL, rev, rev, null);
        }
      } catch (SVNException ex) {
        svnClient.getConsole().showError(ex.getMessage());
      }
    }
  }
}
