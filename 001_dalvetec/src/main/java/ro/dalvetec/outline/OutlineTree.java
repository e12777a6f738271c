package ro.dalvetec.outline;

import javax.swing.tree.TreeModel;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A tree showing the nodes of an author document as an outline (a JTree answers
 * {@link #getModel()}).
 */
public interface OutlineTree {
  /**
   * @return The model of the tree; its nodes are the outlined nodes.
   */
  TreeModel getModel();

  /**
   * @param node An outlined node.
   * @return The path from the root of the tree to the node.
   */
  Object[] getPath(AuthorNode node);
}
