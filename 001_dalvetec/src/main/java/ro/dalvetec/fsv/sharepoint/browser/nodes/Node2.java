package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;
import java.util.List;

/**
 * A node in the browsed tree, with a name, a type, a load state and links to its parent and
 * children.
 */
public interface Node2
{
  String getName();

  NodeType getType();

  NodeState getState();

  /**
   * Return the URL associated with this node, or null if none.
   */
  URL getUrl();

  void setState(NodeState state);

  int getChildCount();

  Node2 getChild(int index);

  int indexOfChild(Node2 child);

  /**
   * Get the parent of this node
   */
  Node2 getParent();

  /**
   * Runs from the topmost ancestor down to this node itself.
   */
  List<Node2> getPath();

  /**
   * Get a live list of this node's children. Normally it should be considered read-only.
   */
  List<Node2> getChildren();

  void setChildren(List<Node2> list);

  void addChildren(List<Node2> children);

  /**
   * Remove a child from this node.
   *
   * @param child Child to remove.
   * @return True if the child was found and removed, false if not found (no change in state).
   */
  boolean removeChild(Node2 child);

  /**
   * Unlink the node from its parent.
   */
  void detachParent();
}
