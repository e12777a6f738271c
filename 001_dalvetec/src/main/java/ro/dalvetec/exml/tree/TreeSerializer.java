package ro.dalvetec.exml.tree;

import java.io.IOException;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;

/**
 * The tree serializer.
 */
public abstract class TreeSerializer {
  /** The content holder node. */
  private ContentHolderNode contentHolderNode;

  /**
   * Constructor.
   * @param contentHolderNode The content holder node.
   */
  public TreeSerializer(ContentHolderNode contentHolderNode) {
    this.contentHolderNode = contentHolderNode;
  }

  /**
   * Write current node.
   */
  protected abstract void writeCurrentNode() throws IOException;

  /**
   * Rewind.
   */
  public void rewind() {
    // W6 TODO
  }

  /**
   * Find processing instruction.
   * @param node The node.
   */
  public static void findProcessingInstruction(ContainerNode node) {
    // W6 TODO
  }
}
