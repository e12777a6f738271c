package ro.dalvetec.ecss.dita.mapeditor.renderer;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The topic ref render node.
 */
public class TopicRefRenderNode {
  /** The map tree controller. */
  private MapTreeController mapTreeController;

  /** The container node. */
  private ContainerNode containerNode;

  /**
   * Constructor.
   */
  public TopicRefRenderNode(MapTreeController mapTreeController, ContainerNode containerNode) {
    this.mapTreeController = mapTreeController;
    this.containerNode = containerNode;
  }
}
