package ro.dalvetec.svn.graph.action;

import javax.swing.JComponent;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.graph.IRevisionGraph;

/**
 * A revision graph action that works on the selected node: enabled while no operation runs and a
 * node of the graph is selected.
 */
public abstract class GraphSelectionAction extends GraphAction {

  /**
   * Constructor.
   *
   * @param title The name.
   * @param context The SVN client.
   * @param component The revision graph, an IRevisionGraph.
   * @param group The group of the action.
   */
  protected GraphSelectionAction(String title, SVNContext context, JComponent component, int group) {
    super(title, null, null, context, component, group);
  }

  @Override
  public void runAction() {
    IRevisionGraph graph = (IRevisionGraph) component;
    setEnabled(!running
        && graph.getRevisionGraphModel() != null
        && graph.getGraphSelectionModel().getSelectedRow() != -1
        && graph.getGraphSelectionModel().getSelectedColumn() != -1);
  }
}
