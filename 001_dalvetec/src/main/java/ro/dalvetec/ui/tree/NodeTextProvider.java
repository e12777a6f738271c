package ro.dalvetec.ui.tree;

/**
 * The node text provider.
 */
public class NodeTextProvider {

  /**
   * Private constructor, static access only.
   */
  private NodeTextProvider() {
  }
}
