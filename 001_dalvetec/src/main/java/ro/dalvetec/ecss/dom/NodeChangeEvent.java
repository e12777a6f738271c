package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.model.ModelChange.Kind;

/**
 * A change of a node of the document model, of some kind: the listeners of the document compute
 * the node's rendering again.
 */
public class NodeChangeEvent {
  /** The container node. */
  private ContainerNode containerNode;

  /** The kind. */
  private Kind kind;

  /**
   * Constructor.
   */
  public NodeChangeEvent(ContainerNode containerNode, Kind kind) {
    this.containerNode = containerNode;
    this.kind = kind;
  }

  /**
   * @return The node that changed.
   */
  public ContainerNode getNode() {
    return containerNode;
  }
}
