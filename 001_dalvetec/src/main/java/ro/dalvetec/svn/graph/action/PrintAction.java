/*
 * Prints the whole revision graph view, which needs no node selection.
 */
package ro.dalvetec.svn.graph.action;

import java.awt.event.ActionEvent;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.graph.IRevisionGraph;
import ro.dalvetec.svn.graph.RevisionGraphView;
import ro.dalvetec.ui.Icons;

/**
 * Action to print a revision graph.
 *
 */
public class PrintAction extends GraphAction {
  
  RevisionGraphView view;
  
  public PrintAction(SVNContext context, RevisionGraphView pane) {
    
    super(
        messages.getString("Print") + "...", 
        Icons.getIcon("/images/SVNRevisionGraphToolbarPrint16.gif"), 
        null,
        context, 
        pane.getGraphComponent(), 
        -1,
        "Print",
        "Revision_graph"); 
    
    view = pane;
    
  }
  
  @Override
	public SvnActionId createModel() {
    return SvnActionId.ACTION_REVISION_GRAPH_PRINT_ID;
  }
  
  @Override
  public void runAction() {
    // The action is enabled only when nothing is running, a component is present and that
    // component has a graph model loaded.
    this.setEnabled(! running &&
        this.component != null &&
        ((IRevisionGraph)this.component).getRevisionGraphModel() != null);
  }

  @Override
protected void doAction(ActionEvent e) {
    runAction();
    if (this.isEnabled()) {
      // The print call gets the view, not the graph component, so the whole view is printed.
      svnClient.print(view, false, true);
    }
    
  }
}
