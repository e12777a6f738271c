package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The tab tree node.
 */
public class TabTreeNode {
  /**
   * Add child.
   */
  public void addChild(TabTreeNode tabTreeNode) {
  }
}
