/*
 * Exports a repository resource, as it stood at the node selected in a revision graph, through the
 * shared export dialog. runAction enables the action only when nothing is running, a cell is
 * selected, a graph model is loaded and the graph is not showing a file resource. doAction checks
 * this again, builds the node URL from the repository root and the node path, and picks the
 * revision. It then opens the dialog and runs the export the dialog describes.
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
import ro.dalvetec.svn.graph.IRevisionGraph;
import ro.dalvetec.svn.ui.dialogs.ExportDialog;

/**
 * Exports the selected resource from a chosen revision.
 *
 */
public class ExportAction extends GraphAction {

  /**
   * Graph whose selection, table model and repository root give the node to export.
   */
  private final IRevisionGraph graph;

  public ExportAction(
      SVNContext context, 
      IRevisionGraph view, 
      JComponent comp, 
      int group) {
    
    super(
        messages.getString("Export") + "...", 
        null,
        null,
        context, 
        comp, 
        group,
        "Export",
        "Repository"
        );
    
    graph = view;
    
  }
  
  @Override
	public SvnActionId createModel() {
    return SvnActionId.ACTION_REVISION_GRAPH_EXPORT_ID;
  }

  @Override
  public void runAction() {
    // A selected row or column of -1 means no cell is selected, so both must be set.
    this.setEnabled( ! running &&
        graph.getGraphSelectionModel().getSelectedColumn() != -1 &&
        graph.getGraphSelectionModel().getSelectedRow() != -1 &&
        graph.getRevisionGraphModel() != null &&
        ! graph.isFileResource());
  }

  @Override
  protected void doAction(ActionEvent e) {
    // The check runs again first, so a stale enabled flag cannot act on a selection that has since
    // been cleared.
    runAction();
    if (this.isEnabled()) {
      try {
        // Get selected node.
        GraphNode node = (GraphNode)graph.getGraphTableModel().getValueAt(
            graph.getGraphSelectionModel().getSelectedRow(),
            graph.getGraphSelectionModel().getSelectedColumn());  
        // Build the URL of the selected resource.
        SVNURL fileURL = SVNURL.parseURIDecoded(graph.getRepositoryRootURL().toDecodedString())
            .appendPath(node.getPath(), false);
        long x = node.getRevision();
        // For a 'D' node the revision before it is used, so revision 120 becomes 119.
        if (node.getAction() == 'D') {
          x--;
        }
        SVNRevision rev = SVNRevision.create(x);
        // Open export dialog.
        final ExportDialog exportDialog = ExportDialog.getInstance();
        // The same revision goes in all three revision slots of the dialog.
        exportDialog.showDialog(fileURL, rev, rev, rev, svnClient);
        // If the user click export, do the export.
        if (exportDialog.getResult() == 1) {
          svnClient.getOperations().export(exportDialog.getExportInfo());
        }
      } catch (SVNException ex) {
        // Errors from URL parsing or the export go to the console as a message only.
        svnClient.getConsole().showError(ex.getMessage());
      }
    }
  }
}
