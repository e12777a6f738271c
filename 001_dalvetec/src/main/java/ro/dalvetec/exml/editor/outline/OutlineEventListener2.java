package ro.dalvetec.exml.editor.outline;

import ro.dalvetec.outline.ITokenItem;

/**
 * Receives the changes of the outline tree model and the token selected in the editor, as
 * dispatched (after a delay) by a {@link TreeChangeDispatcher}.
 */
public interface OutlineEventListener2 {
  /**
   * Nodes changed.
   *
   * @param pathToChangedNode The path to the parent of the changed nodes.
   */
  void nodesChanged(Object[] pathToChangedNode);

  /**
   * The structure below a node changed.
   *
   * @param pathToChangedNode The path to the changed node.
   */
  void structureChanged(Object[] pathToChangedNode);

  /**
   * A node was replaced.
   *
   * @param pathToChangedNode The path to the replaced node.
   */
  void nodeReplaced(Object[] pathToChangedNode);

  /**
   * The token at the caret changed.
   *
   * @param selectedToken The token to select in the outline.
   */
  void tokenSelected(ITokenItem selectedToken);
}
