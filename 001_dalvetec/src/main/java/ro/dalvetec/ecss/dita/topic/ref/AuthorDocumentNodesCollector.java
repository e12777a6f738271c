/*
 * Gathers every node of the editor's document into one flat list in depth-first pre-order. The
 * static entry point wraps the document root in a new collector and runs a single traversal that
 * appends each node, then recurses into a parent node's content children.
 */
package ro.dalvetec.ecss.dita.topic.ref;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Collect all nodes in an {@link AuthorDocument}.
 */

@API(type = APIType.INTERNAL, src = SourceType.PUBLIC)
public final class AuthorDocumentNodesCollector {

  private List<AuthorNode> nodes = new ArrayList<>();
  private AuthorDocument document;

  private AuthorDocumentNodesCollector(AuthorDocument document) {
    this.document = document;
  }
  
  /**
   * Each node is added before its children, so a parent always precedes its descendants.
   */
  private void collectTree(AuthorNode node) {
    nodes.add(node);
    if (node instanceof AuthorParentNode) {
      ((AuthorParentNode) node).getContentNodes().forEach(this::collectTree);
    }
  }

  private List<AuthorNode> collect() {
    collectTree(document);
    List<AuthorNode> all = this.nodes;
    // Hands the filled list to the caller and gives the collector a fresh list, so the returned
    // list is never shared.
    this.nodes = new ArrayList<>();
    return all;
  }

  public static List<AuthorNode> collectNodes(AuthorAccess authorAccess) {
    return new AuthorDocumentNodesCollector(authorAccess.getDocumentController().getAuthorDocumentNode()).collect();
  }

}
