package ro.dalvetec.svn.trees.wc;

import java.util.List;

/**
 * Interface to allow listing all children for nodes, used to populate sync tree models.
 */
public interface SyncTreeNodeLister {
  /**
   * Returns all children of node.
   *
   * @param node the node to list
   * @return list of nodes found as children to node
   */
  List<SyncTreeNode> listChildren( SyncTreeNode node);
}
