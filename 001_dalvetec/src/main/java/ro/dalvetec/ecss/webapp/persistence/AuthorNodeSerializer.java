package ro.dalvetec.ecss.webapp.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Node serializer. The nodes are saved as structural path offsets.
 */
public class AuthorNodeSerializer implements StreamWriter<AuthorNode>, StreamReader<AuthorNode> {
  /**
   * A mapping between a node and its corresponding coordinates.
   */
  private final Map<AuthorNode, int[]> nodeIndexes = new IdentityHashMap<>();

  /**
   * The document of nodes that can be serialized.
   */
  private final AuthorDocumentImpl root;

  /**
   * Constructor.
   * @param root the document of the nodes to serialize
   */
  public AuthorNodeSerializer(AuthorDocumentImpl root) {
    this.root = root;
  }

  /**
   * Write the node index in the document.
   * 
   * @param node a node
   * @param offsetsAsArray the offsets as a path
   */
  private void recordPaths(AuthorNode node, int[] offsetsAsArray) {
    // Paths are child indexes from the root: the root is [], its child j is [j], and that node's
    // child k is [j, k].
    nodeIndexes.put(node, offsetsAsArray);
    if (node instanceof ContainerNode) {
      List<AuthorNode> nodes = ((ContainerNode)node).getContentNodes();
      for (int j = 0; j < nodes.size(); j++) {
        int[] content = new int[offsetsAsArray.length + 1];
        System.arraycopy(offsetsAsArray, 0, content, 0, offsetsAsArray.length);
        content[offsetsAsArray.length] = j;
        recordPaths(nodes.get(j), content);
      }
    }
  }

  @Override
  public void writeItem(AuthorNode node, ObjectOutputStream oos) throws IOException {
    // The index is built once, on the first write, from the tree at that time. Changes made to the
    // document afterwards are not reflected. Lookup is by node identity.
    if (nodeIndexes.isEmpty()) {
      // a single initialization upon the first use is sufficient
      recordPaths(root, new int[0]);
    }
    int[] offsetsAsArray = nodeIndexes.get(node);
    if (offsetsAsArray != null) {
      // The format is the path length followed by each offset. The root writes 0; an unknown node
      // writes -1.
      oos.writeInt(offsetsAsArray.length);
      for (int i = 0; i < offsetsAsArray.length; i++) {
        oos.writeInt(offsetsAsArray[i]);
      }
    } else {
      // mark a nonexistent path
      oos.writeInt(-1);
    }
  }

  @Override
  public AuthorNode readItem(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    AuthorDocumentImpl currentNode = root; // document root
    int pathLength = ois.readInt();
    AuthorNode result = null;
    // A negative length reads back as null.
    if (pathLength >= 0) {
      result = currentNode;
      // navigate the tree along the offset coordinates
      for (int i = 0; i < pathLength; i++) {
        // All offsets are read even after the path breaks, so the stream stays aligned for the
        // next item.
        int offset = ois.readInt();
        if (!(result instanceof ContainerNode)) {
          // the path no longer leads through a container in the document
          result = null;
        } else {
          List<AuthorNode> contentNodes = ((ContainerNode) result).getContentNodes();
          if (offset < contentNodes.size()) {
            result = contentNodes.get(offset);
          } else {
            // the path no longer exists in the document
            result = null;
          }
        }
      }
    }

    return result;
  }

}
