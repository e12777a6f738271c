package ro.dalvetec.ecss.dom;

import java.io.Serializable;
import java.util.Comparator;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Comparator for XML nodes based on their start offset.
 */
public final class NodeStartOffsetComparator implements Comparator<AuthorNode>, Serializable {

  /**
   * Instance of this class.
   */
  private static NodeStartOffsetComparator INSTANCE = new NodeStartOffsetComparator();
  
  /**
   * Private ctor.
   */
  private NodeStartOffsetComparator() {
  }
  
  /**
   * {@inheritDoc}
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(AuthorNode n1, AuthorNode n2) {
    // The sign follows the start offsets. For example, 3 against 10 gives -7. Nodes with the same
    // start compare as equal.
    return n1.getStartOffset() - n2.getStartOffset();
  }
  
  /**
   * Get instance of this class.
   * 
   * @return The only instance of this class.
   */
  public static NodeStartOffsetComparator getInstance() {
    // The instance is stateless and shared by every caller.
    return INSTANCE;
  }
}
