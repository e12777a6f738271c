package ro.dalvetec.ecss.webapp.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.dom.AttributedNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;

/**
 * The pseudo-class serializer and deserializer.
 */
public class PseudoClassSerializer {


  /**
   * Writes the node tree which contains the pseudo-classes in
   * a persistent format.
   * 
   * @param docRoot the document node.
   * @param oos the output stream.
   * @throws IOException when a serialization failure occurs
   */
  public void writeTree(AuthorDocument docRoot, AuthorIdIndex<AuthorNode> ids, 
      ObjectOutputStream oos) throws IOException {
    // Nodes are keyed by their id in the index, not by their position in the tree.
    Map<Long, List<String>> pseudoClasses = new HashMap<>();
    collectPseudoClasses(docRoot, ids, pseudoClasses);
    // The whole map is written as a single object; restorePseudoClasses reads it back with one
    // readObject.
    oos.writeObject(pseudoClasses);
  }

  /**
   * Visit tree to collect pseudo-classes.
   * 
   * @param n the root node.
   * @param ids the identifier index.
   * @param accumulator an accumulator
   */
  public void collectPseudoClasses(AuthorNode n, AuthorIdIndex<AuthorNode> ids, Map<Long, List<String>> accumulator) {
    if (n instanceof AttributedNode) {
      List<String> pseudoClasses = ((AttributedNode) n).getPseudoClasses();
      // Nodes without pseudo-classes are left out of the map.
      if (!pseudoClasses.isEmpty()) {
        Long id = ids.getIdIfExists(n);
        if (id != null) {
          // index may not be available for non attached nodes
          accumulator.put(id, pseudoClasses);
        }
      }
    }
    // The walk goes into the children of every parent, including nodes that have no pseudo-classes
    // themselves.
    if (n instanceof AuthorParentNode) {
      for (AuthorNode child : ((AuthorParentNode) n).getContentNodes()) {
        collectPseudoClasses(child, ids, accumulator);
      }
    }
  }

  /**
   * Load stored pseudo-class styles into the data.
   * 
   * @param docRoot the document root
   * @param in the input stream
   * 
   * @throws IOException I/O error
   * @throws ClassNotFoundException format error
   */
  public void restorePseudoClasses(AuthorDocument docRoot, AuthorIdIndex<AuthorNode> ids, ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    @SuppressWarnings("unchecked")
    Map<Long, List<String>> pseudoClasses = (Map<Long, List<String>>) in.readObject();
    for (Map.Entry<Long, List<String>> nodeEntry : pseudoClasses.entrySet()) {
      // Ids that no longer resolve, or that resolve to nodes which are not AttributedNode, are
      // skipped.
      AuthorNode node = ids.getObjectById(nodeEntry.getKey());
      if (node instanceof AttributedNode) {
        // restore pseudo-class attributes
        AttributedNode attributedNode = (AttributedNode) node;
        for (String pseudoClass : nodeEntry.getValue()) {
          // Each stored name is applied to the node one at a time.
          attributedNode.setPseudoClassInternal(pseudoClass);
        }
      }
    }
  }

}
