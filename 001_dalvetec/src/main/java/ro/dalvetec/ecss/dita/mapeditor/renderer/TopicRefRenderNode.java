package ro.dalvetec.ecss.dita.mapeditor.renderer;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.node.customizer.NodeRendererCustomizerContext;

/**
 * A node of the map tree, as the plug-ins' renderer customizers see it: its name, its parent's name
 * and its attributes.
 */
public class TopicRefRenderNode extends NodeRendererCustomizerContext {
  /** The controller of the map tree. */
  private final MapTreeController mapTreeController;

  /** The node. */
  private final ContainerNode containerNode;

  /**
   * Constructor.
   *
   * @param mapTreeController The controller of the map tree.
   * @param containerNode The node.
   */
  public TopicRefRenderNode(MapTreeController mapTreeController, ContainerNode containerNode) {
    this.mapTreeController = mapTreeController;
    this.containerNode = containerNode;
  }

  @Override
  public String getNodeName() {
    return containerNode.getName();
  }

  @Override
  public String getNodeNamespace() {
    return containerNode.getNamespace();
  }

  @Override
  public String getParentNodeName() {
    AuthorNode parent = containerNode.getParent();
    return parent != null ? parent.getName() : null;
  }

  @Override
  public String getParentNodeNamespace() {
    AuthorNode parent = containerNode.getParent();
    return parent != null ? parent.getNamespace() : null;
  }

  @Override
  public int getAttributesCount() {
    return containerNode instanceof AuthorElement ? ((AuthorElement) containerNode).getAttributesCount() : 0;
  }

  @Override
  public String getAttributeQName(int index) {
    return containerNode instanceof AuthorElement ? ((AuthorElement) containerNode).getAttributeAtIndex(index) : null;
  }

  @Override
  public String getAttributeValue(String attrQName) {
    AttrValue value = containerNode instanceof AuthorElement ? ((AuthorElement) containerNode).getAttribute(attrQName) : null;
    return value != null ? value.getValue() : null;
  }

  @Override
  public String getAttributeNamespace(String attrQName) {
    return containerNode instanceof AuthorElement
        ? ((AuthorElement) containerNode).getAttributeNamespace(attrQName) : null;
  }
}
