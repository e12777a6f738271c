package ro.dalvetec.exml.schemadiagram.abstracts;

import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Renders the schema nodes of a diagram and tells the bounds it gave them in the last layout.
 *
 * @param <T> The type of the schema nodes.
 */
public interface NodeRenderer<T> {
  /**
   * @param node The node.
   * @return The bounds of the node, without its decorations.
   */
  Rectangle getNodeBounds(T node);

  /**
   * @param node The node.
   * @return The decoration drawn beside the node (optional, multiple), or <code>null</code>.
   */
  NodeDecoration getNodeDecoration(T node);

  /**
   * @param node The node.
   * @return The bounds of the node's child views.
   */
  Rectangle getChildrenBounds(T node);
}
