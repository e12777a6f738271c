package ro.dalvetec.ecss.webapp.dita;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/** AuthorNode path in a tree structure */
class NodePath {

  private final List<AuthorNode> nodes;


  /**
   * Every path starts with exactly one node, which may be null; getLast then returns null.
   */
  public NodePath(final AuthorNode node) {
    this.nodes = new ArrayList<>(Collections.singletonList(node));
  }

  private NodePath(final List<AuthorNode> nodes) {
    this.nodes = new ArrayList<>(nodes);
  }

  /**
   * Returns a copy of this path with the given node appended.
   * @param node the node to append
   */
  public NodePath withNode(final AuthorNode node) {
    // Copies the list so recursive branches built from one prefix never share or alter each
    // other's nodes.
    final NodePath clone = new NodePath(this.nodes);
    clone.nodes.add(node);
    return clone;
  }


  /**
   * Produce a read only copy of the AuthorNodes part of this instance.
   */
  public List<AuthorNode> getNodes() {
    return Collections.unmodifiableList(this.nodes);
  }

  /**
   * Produce the last node in the path, generally the actual selection
   */
  public AuthorNode getLast() {
    return this.nodes.isEmpty() ? null : this.nodes.get(this.nodes.size() - 1);
  }
}
