package ro.dalvetec.ui.treetable.outline.nodes;

/**
 * The node comparators.
 */
public class NodeComparators {

  /**
   * Private constructor, static access only.
   */
  private NodeComparators() {
  }
}
