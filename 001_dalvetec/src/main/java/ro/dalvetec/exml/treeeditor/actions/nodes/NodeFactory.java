package ro.dalvetec.exml.treeeditor.actions.nodes;

import ro.dalvetec.exml.xmlmodel.XmlNode;
import ro.dalvetec.exml.xmlmodel.impl.ElementNode;
import ro.dalvetec.exml.xmlmodel.impl.TextNode;

/**
 * Creates the nodes that the insert actions of the tree editor add.
 */
public final class NodeFactory {

  /**
   * Private constructor: static members only.
   */
  private NodeFactory() {
  }

  /**
   * Creates a node of the type of a model node, to insert next to it.
   *
   * @param model The node the new one is modeled on.
   * @param before <code>true</code> if the new node goes before the model node.
   * @param after <code>true</code> if the new node goes after the model node.
   * @param name The name of a new element, <code>null</code> for one named when inserted.
   * @return An empty text for a text model, else an element with the name.
   */
  public static XmlNode createNode(XmlNode model, boolean before, boolean after, String name) {
    if (model.getNodeType() == XmlNode.TEXT_NODE) {
      return new TextNode("");
    }
    return new ElementNode(name);
  }
}
