package ro.dalvetec.exml.schemadiagram.nodes;

import org.w3c.dom.Node;

/**
 * Listener added to a node so that to be notified when child nodes are (logically) added or
 * removed.
 */
public interface NodeChangeListener {
  /**
   * Called when an array of nodes are just added.
   * @param addedNodes The collection of nodes which are added.
   */
  public void onNodesAdded(Node[] addedNodes);
  
  /**
   * Called when an array of nodes are just removed/filtered from the collection.
   * @param removedNodes The collection of nodes which are removed/filtered.
   */
  public void onNodesRemoved(Node[] removedNodes);
}
