package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

/**
 * The node change event.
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
}
