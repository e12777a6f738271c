package ro.dalvetec.exml.schemadiagram.abstracts.paste;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.schemadiagram.abstracts.tree.TreeNodeChangeListener;

/**
 * Paste/drop data contains all the information related to a paste or drop operation
 * and other placement data.
 */
public abstract class PasteDropData<N> {

  /**
   * The selected nodes when drag/copy was made.
   */
  protected List<N> nodes;
  
  /**
   * The paths of all selected nodes as expanded node indices.
   */
  protected List<List<int[]>> paths;
  
  /**
   * The label of the paste/drop.
   */
  private final String label;
  
  /**
   * If <code>true</code> then the drag/copy was done using recursive nodes.
   */
  private final boolean recursive;
  
  /**
   * Listener attached to the source tree component.
   */
  private TreeNodeChangeListener<N> listener;
  
  /**
   * The paste/drop context.
   */
  private PasteDropContext context;
  

  /**
   * Constructor.
   * 
   * @param nodes Selected nodes when the copy/drag was done. These objects will be used
   * as sources at the paste/drop operation. 
   * @param paths The list of paths of the selected nodes.
   * @param recursive If <code>true</code> then the drag/copy was done using recursive nodes.
   * @param label The label of the paste/drop.
   * @param listener The listener added to the source tree component.
   * @param context The paste/drop context.
   */
  public PasteDropData(List<N> nodes, List<List<int[]>> paths, boolean recursive, String label, 
      TreeNodeChangeListener<N> listener, PasteDropContext context) {
    // Both lists are stored as given, without copying, so later changes by the caller are seen
    // here.
    this.nodes = nodes;
    this.paths = paths;
    this.recursive = recursive;
    // The listener is null when the builder was told the source has no listener.
    this.listener = listener;
    this.label = label;
    this.context = context;
  }
  
  /**
   * Constructor.
   * 
   * @param node The selected node when the copy/drag was done. This objects will be used
   * as sources at the paste/drop operation. 
   * @param recursive If <code>true</code> then the path drag/copy was done using recursive nodes.
   * @param label The label of the paste/drop.
   * @param listener The listener added to the source tree component.
   * @param context The paste/drop context.
   */
  public PasteDropData(N node, boolean recursive, String label, TreeNodeChangeListener<N> listener, PasteDropContext context) {
    // The single-node form wraps the node in a new one-element list. It leaves paths null, so
    // getPaths returns null for such data.
    this.nodes = new ArrayList<N>();
    this.nodes.add(node);
    this.recursive = recursive;
    this.listener = listener;
    this.label = label;    
    this.context = context;
  }
  
  /**
   * @return The list of selected nodes when the drag/copy was done.
   */
  public List<N> getNodes() {
    // This returns the internal list itself, not a copy.
    return nodes;
  }

  /**
   * @return Textual representation if this paste/drop data. It is delivered as the string
   * flavor of a {@link TreeTransferable}.
   */
  public abstract String getDataText();

  /**
   * @return The paths of all selected nodes (if a drag action).
   */
  public List<List<int[]>> getPaths() {
    // This is null for data built from a single node, and empty for data built with force set.
    return paths;
  }
  
  /**
   * @return The listener.
   */
  public TreeNodeChangeListener<N> getListener() {
    // May be null.
    return listener;
  }
  
  /**
   * @return The label of the paste/drop.
   */
  public String getLabel() {
    return label;
  }
  
  /**
   * @return  If <code>true</code> then the drag/copy was done using recursive nodes.
   */
  public boolean isRecursive() {
    return recursive;
  }
  
  /**
   * @return The paste/drop context.
   */
  public PasteDropContext getContext() {
    return context;
  }
  

  /**
   * What the drop of the data did: the diagram the nodes were dragged from removes them after a
   * move only if the drop did not keep them.
   */
  private PasteDropOptions dropOptions = PasteDropOptions.DEFAULT;

  /**
   * @param dropOptions What the drop of the data did.
   */
  public void setDropOptions(PasteDropOptions dropOptions) {
    this.dropOptions = dropOptions;
  }

  /**
   * @return What the drop of the data did; {@link PasteDropOptions#DEFAULT} before a drop.
   */
  public PasteDropOptions getDropOptions() {
    return dropOptions;
  }
}
