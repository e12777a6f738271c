package ro.dalvetec.ui.tree.ue;

import org.w3c.dom.Node;

/** Implementations provide a reference to a node.
 */
public interface NodeProvider { 

  /**
   * Returns the node this provider refers to.
   */
  public Node getNode();
  
}
