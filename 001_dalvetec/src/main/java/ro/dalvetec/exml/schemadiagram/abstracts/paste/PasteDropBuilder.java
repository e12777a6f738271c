package ro.dalvetec.exml.schemadiagram.abstracts.paste;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.schemadiagram.abstracts.tree.TreeComponent;
import ro.dalvetec.exml.schemadiagram.abstracts.tree.TreeNodeChangeListener;

/**
 * Builds the <code>PasteDropData</code> object based on the current selection in the source component.
 */
public abstract class PasteDropBuilder<N> {
    
  /**
   * Builds the paste/drop data for the current selection of the source component.
   * 
   * @param source The source component, used to retrieve information about the selection.
   * @param actionName The label of the paste/drop.
   * @param force If <code>true</code> no paths and no nodes are collected from the selection.
   * @param sourceHasListener If <code>true</code> a listener on the source component is passed
   * to the paste/drop data.
   * @return The <code>PasteDropData</code> object which contains the paths of the selected nodes
   * and the list of nodes, or <code>null</code> if there is no selection.
   */
  public PasteDropData<N> buildPasteData(TreeComponent<N> source, String actionName, boolean force, 
      boolean sourceHasListener) {
    // Subclasses may override collectPaths. A null or empty result means no data is built and the
    // method returns null.
    List<List<N>> sourceSelectedPathsList = collectPaths(source);
    // This list stays empty when force is true. It is still passed on, so the data never holds a
    // null paths list from here.
    List<List<int[]>> paths = new ArrayList<List<int[]>>();
    PasteDropData<N> pasteDropData = null;
    if (sourceSelectedPathsList != null && !sourceSelectedPathsList.isEmpty()) {
      List<N> sourceSelectedNodes = new ArrayList<N>(sourceSelectedPathsList.size());
      for (int i = 0; i < sourceSelectedPathsList.size(); i++) {
        List<N> p = sourceSelectedPathsList.get(i);
        // The last entry of each selected path is the selected node itself, so every path must be
        // non-empty.
        N nodeToDelete = p.get(p.size() - 1);
        // With force set, the data object is still created, but with empty node and path lists.
        if (!force) {
          // Compute the path of expanded nodes in the tree starting with the root
          paths.add(source.getExpandedPathIndices(
              source.getViewForNode(source.getRootView(), nodeToDelete, false)));
          // Nodes and paths are appended in the same iteration, so index i of both lists refers to
          // the same selection.
          sourceSelectedNodes.add(resolveNode(nodeToDelete));
        }
      }
      
      // The recursive flag is read from the source even when force is true. The listener is
      // created only on request.
      pasteDropData = createPasteData(
          sourceSelectedNodes, 
          paths, 
          source.getSelectedPathsContainRecursiveViews(), 
          actionName, 
          sourceHasListener ? 
              new TreeNodeChangeListener<N>(source) : null, createDropContext());
    }
    return pasteDropData;
  }

  /**
   * @return The paste/drop context.
   */
  protected abstract PasteDropContext createDropContext();
  
  /**
   * Collect the selected paths. Can be overridden to return a full list of paths.
   * 
   * @param source The source component.
   * @return The list of selected paths.
   */
  protected List<List<N>> collectPaths(TreeComponent<N> source) {
    // By default this is the current selection as node paths from the root.
    return source.getSelectedPaths();
  }

  /**
   * Create the paste/drop data for the selected nodes.
   * @param sourceSelectedNodes The selected nodes.
   * @param paths The selected paths.
   * @param selectedContainRecursiveViews If <code>true</code> the selected paths contain recursive views.
   * @param actionName The label of the paste/drop.
   * @param sourceNodeChangeListener The listener on the source tree component, or <code>null</code>.
   * @param context The context of the paste/drop.
   * @return The paste/drop data.
   */
  protected abstract PasteDropData<N> createPasteData(List<N> sourceSelectedNodes, 
      List<List<int[]>> paths,
      boolean selectedContainRecursiveViews,
      String actionName, TreeNodeChangeListener<N> sourceNodeChangeListener, 
      PasteDropContext context);

  /**
   * Resolve the node that is added to the paste/drop data.
   * 
   * @param source The source node.
   * 
   * @return The resolved target node.
   */
  protected abstract N resolveNode(N source);
}
