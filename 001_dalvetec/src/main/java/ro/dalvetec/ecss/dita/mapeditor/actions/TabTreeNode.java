package ro.dalvetec.ecss.dita.mapeditor.actions;

/**
 * The tab tree node.
 */
public class TabTreeNode {
  /** The text. */
  private String text;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public TabTreeNode(String text, int value) {
    this.text = text;
    this.value = value;
  }

  /**
   * Add child.
   */
  public void addChild(TabTreeNode tabTreeNode) {
  }
}
