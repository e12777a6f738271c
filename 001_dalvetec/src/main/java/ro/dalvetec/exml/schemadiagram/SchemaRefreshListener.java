package ro.dalvetec.exml.schemadiagram;

import org.w3c.dom.Node;

/**
 * Notified when schema nodes are refreshed.
 */
public interface SchemaRefreshListener {

  /**
   * Refresh the specified nodes.
   * 
   * @param nodes the nodes to refresh.
   * @param refreshAllReferences whether all references must be refreshed.
   */
  void refreshNodes(Node[] nodes, boolean refreshAllReferences);

  /**
   * Method invoked when the refresh start.
   */
  void onRefreshStart();

  /**
   * Method invoked when the refresh end.
   */
  void onRefreshEnd();

}
